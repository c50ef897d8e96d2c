/*
 * Draws a fixed diagram of the temporal hierarchy as lines and curves with one text label per
 * class, painting a label blue and bold when its class is in the set given at construction and
 * grey otherwise. The drawing region runs from (region_x0, region_y0) to (region_x1, region_y1).
 * setWidth and setHeight move only the far corner and resize the component to that corner plus
 * padding, and paint derives every point from these fields on each call, so no layout is cached.
 */
package org.pelrenex.goal.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.QuadCurve2D;
import java.util.Arrays;
import java.util.Set;

import org.pelrenex.goal.core.aut.fsa.TemporalHierarchy;
import org.pelrenex.goal.core.util.HashSet;

public class TemporalHierarchyComponent extends Component {
	private static final long serialVersionUID = 2263144081780209413L;

	/**
	 * Corners of the drawing region in component pixels; the defaults give a 390 by 240 area, and
	 * the component asks for 410 by 260 so the far edges keep a padding margin.
	 */
	int region_x0 = 10;
	int region_y0 = 10;
	int region_x1 = 400;
	int region_y1 = 250;
	int padding = 10;

	private Color on_color = Color.BLUE;
	private Color off_color = Color.GRAY;

	/**
	 * Classes to highlight, filled once by the constructor and only read by paint.
	 */
	private Set<TemporalHierarchy> classes = new HashSet<TemporalHierarchy>();

	/**
	 * An empty array leaves every label grey.
	 */
	public TemporalHierarchyComponent(TemporalHierarchy[] classes) {
		setMinimumSize(new Dimension(region_x1 + padding, region_y1 + padding));
		setPreferredSize(new Dimension(region_x1 + padding, region_y1 + padding));
		this.classes.addAll(Arrays.asList(classes));
	}
	
	/**
	 * Width counts from region_x0, so w=390 restores the default region_x1 of 400 and a preferred
	 * width of 410.
	 */
	public void setWidth(int w) {
		region_x1 = region_x0 + w;
		setMinimumSize(new Dimension(region_x1 + padding, region_y1 + padding));
		setPreferredSize(new Dimension(region_x1 + padding, region_y1 + padding));
	}
	
	public void setHeight(int h) {
		region_y1 = region_y0 + h;
		setMinimumSize(new Dimension(region_x1 + padding, region_y1 + padding));
		setPreferredSize(new Dimension(region_x1 + padding, region_y1 + padding));
	}

	@Override
	public void paint(Graphics g) {
		// Works on a copy of the Graphics so the hints, colour and font set here do not leak into
		// the caller's context, which is why dispose ends the method.
		Graphics2D g2 = (Graphics2D) g.create();

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// Inset of the diagram from each side; with the defaults 390/6 = 65, so the lines run
		// between x=75 and x=335.
		int left = (region_x1 - region_x0) / 6;
		int right = left;

		int height0 = padding;
		// Quarters of the height less padding; the division happens before the multiply, so the
		// defaults give 230/4 = 57, then 114 and 171.
		int height1 = (region_y1 - region_y0 - padding) / 4;
		int height2 = (region_y1 - region_y0 - padding) / 4 * 2;
		int height3 = (region_y1 - region_y0 - padding) / 4 * 3;

		int cross_x0 = ((region_x0 + left) + (region_x1 - right)) / 2;
		// Adds half the span below height3, measured from region_y0. The defaults give
		// 10+171+(250-10-171)/2 = 215.
		int cross_y0 = region_y0 + height3 + (region_y1 - region_y0 - height3) / 2;
		int cross_x1 = cross_x0;
		// Midpoint of the recurrence band; the defaults give 10+57+57/2 = 95.
		int cross_y1 = region_y0 + height1 + (height2 - height1) / 2;

		int base_x0 = region_x0 + left;
		int base_y0 = region_y1;
		int base_x1 = region_x1 - right;
		int base_y1 = region_y1;

		int safety_x0 = region_x0 + left;
		int safety_y0 = region_y0 + height3;
		int safety_x1 = region_x1 - right;
		int safety_y1 = region_y1;
		
		int guarantee_x0 = region_x1 - right;
		int guarantee_y0 = region_y0 + height3;
		int guarantee_x1 = region_x0 + left;
		int guarantee_y1 = region_y1;

		int recurrence_x0 = region_x0 + left;
		int recurrence_y0 = region_y0 + height1;
		int recurrence_x1 = region_x1 - right;
		int recurrence_y1 = region_y0 + height2;

		int persistence_x0 = region_x1 - right;
		int persistence_y0 = region_y0 + height1;
		int persistence_x1 = region_x0 + left;
		int persistence_y1 = region_y0 + height2;

		int reactivity_x = (region_x0 + region_x1) / 2;
		int reactivity_y = region_y0 + height0;

		int reactivity_x0 = recurrence_x0;
		int reactivity_y0 = recurrence_y0;
		int reactivity_x1 = persistence_x0;
		int reactivity_y1 = persistence_y0;

		int reactivity_ctr_x0 = region_x0 + (region_x1 - region_x0) / 4;
		int reactivity_ctr_y0 = region_y0 + height0;
		int reactivity_ctr_x1 = region_x0 + (region_x1 - region_x0) / 4 * 3;
		int reactivity_ctr_y1 = region_y0 + height0;

		// Draw lines.
		g2.setColor(Color.BLACK);
		g2.drawLine(region_x0, region_y1, region_x1, region_y1);
		g2.drawLine(base_x0, base_y0, recurrence_x0, recurrence_y0);
		g2.drawLine(base_x1, base_y1, persistence_x0, persistence_y0);

		// The control point lies half the lower span above cross_y0, back at the height of
		// safety_y0 (215-34 = 181 with defaults), so safety and guarantee cross as mirrored arcs
		// from (75,181) and (335,181) down to the opposite base corners.
		QuadCurve2D.Double safety = new QuadCurve2D.Double(safety_x0, safety_y0,
				cross_x0, cross_y0 - (region_y1 - region_y0 - height3) / 2,
				safety_x1, safety_y1);

		QuadCurve2D.Double guarantee = new QuadCurve2D.Double(guarantee_x0,
				guarantee_y0, cross_x0, cross_y0 - (region_y1 - region_y0 - height3) / 2,
				guarantee_x1, guarantee_y1);
		
		// Likewise the control point falls back to recurrence_y0 (95-28 = 67), so recurrence and
		// persistence cross between y 67 and 124.
		QuadCurve2D.Double recurrence = new QuadCurve2D.Double(recurrence_x0,
				recurrence_y0, cross_x1, cross_y1 - (height2 - height1) / 2,
				recurrence_x1, recurrence_y1);

		QuadCurve2D.Double persistence = new QuadCurve2D.Double(persistence_x0,
				persistence_y0, cross_x1, cross_y1 - (height2 - height1) / 2,
				persistence_x1, persistence_y1);

		// Joins the tops of recurrence and persistence, bending up towards region_y0 + padding
		// through control points at a quarter and three quarters of the width (107 and 301 with
		// defaults).
		CubicCurve2D.Double reactivity = new CubicCurve2D.Double(reactivity_x0,
				reactivity_y0, reactivity_ctr_x0, reactivity_ctr_y0,
				reactivity_ctr_x1, reactivity_ctr_y1, reactivity_x1,
				reactivity_y1);

		g2.draw(safety);
		g2.draw(guarantee);
		g2.draw(recurrence);
		g2.draw(persistence);
		g2.draw(reactivity);

		FontMetrics fm = g2.getFontMetrics();

		int descent = fm.getDescent();
		Font normal = g2.getFont();
		Font bold = normal.deriveFont(Font.BOLD);
		
		// Left-side labels end one padding left of their curve's start and right-side labels begin
		// one padding right of it; adding the descent lowers the baseline so the text sits level
		// with that point.
		g2.setColor(
				classes.contains(TemporalHierarchy.SAFETY) ? on_color : off_color);
		g2.setFont(
				classes.contains(TemporalHierarchy.SAFETY) ? bold : normal);
		g2.drawString("Safety", safety_x0 - padding - fm.stringWidth("Safety"), safety_y0 + descent);

		g2.setColor(
				classes.contains(TemporalHierarchy.GUARANTEE) ? on_color : off_color);
		g2.setFont(
				classes.contains(TemporalHierarchy.GUARANTEE) ? bold : normal);
		g2.drawString("Guarantee", guarantee_x0 + padding, guarantee_y0 + descent);

		// The Recurrence label is lit by membership of RESPONSE.
		g2.setColor(
				classes.contains(TemporalHierarchy.RESPONSE) ? on_color : off_color);
		g2.setFont(
				classes.contains(TemporalHierarchy.RESPONSE) ? bold : normal);
		g2.drawString("Recurrence", recurrence_x0 - padding - fm.stringWidth("Recurrence"), recurrence_y0 + descent);

		g2.setColor(
				classes.contains(TemporalHierarchy.PERSISTENCE) ? on_color : off_color);
		g2.setFont(
				classes.contains(TemporalHierarchy.PERSISTENCE) ? bold : normal);
		g2.drawString("Persistence", persistence_x0 + padding, persistence_y0 + descent);

		g2.setColor(
				classes.contains(TemporalHierarchy.OBLIGATION) ? on_color : off_color);
		g2.setFont(
				classes.contains(TemporalHierarchy.OBLIGATION) ? bold : normal);
		// Averaging cross_x0 with itself gives cross_x0, so the label is centred on the middle
		// column, halfway between the two crossings (y 155 with defaults).
		g2.drawString("Obligation", (cross_x0 + cross_x0) / 2
				- fm.stringWidth("Obligation") / 2, (cross_y0 + cross_y1) / 2);

		g2.setColor(
				classes.contains(TemporalHierarchy.REACTIVITY)? on_color : off_color);
		g2.setFont(
				classes.contains(TemporalHierarchy.REACTIVITY)? bold : normal);
		g2.drawString("Reactivity", reactivity_x - fm.stringWidth("Reactivity")
				/ 2, reactivity_y + descent);

		g2.dispose();
	}
}
