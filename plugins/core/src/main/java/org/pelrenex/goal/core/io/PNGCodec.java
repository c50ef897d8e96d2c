/*
 * Supplies the PNG settings for the shared image codec and creates the image it draws into, with
 * an alpha channel so unpainted areas can stay transparent.
 */
package org.pelrenex.goal.core.io;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class PNGCodec extends AbstractImageCodec {

    @Override
    public String getDescription() {
        return "Portable Network Graphics";
    }

    @Override
    public String getName() {
        return "PNG";
    }

    @Override
    public String getSuffix() {
        return ".png";
    }

    @Override
    public String getFormat() {
        return "png";
    }

    @Override
    public BufferedImage createImage(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = image.createGraphics();
        // With alpha 0.0 under SRC_OVER, the white fill leaves the pixels unchanged, so the image
        // keeps its initial fully transparent content.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0f));
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, width, height);
        g2d.dispose();
        return image;
    }

}
