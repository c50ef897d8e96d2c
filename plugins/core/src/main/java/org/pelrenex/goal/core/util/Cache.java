/*
 * Manages a per-class folder under the plugin's data folder at Cache/<canonical class name>, which
 * create makes if it is missing. Files are reached by name through read or get. Stream writes are
 * copied on one background thread shared by all caches, so a file may still be incomplete when
 * write returns. When deleteOnExit is set, get and both stream writes mark their file for deletion
 * at JVM exit, but read does not.
 */
package org.pelrenex.goal.core.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.pelrenex.goal.core.CorePlugin;

public class Cache {

	private final File folder;
	/**
	 * Created once by the first create call. With a single thread, queued stream copies run one at
	 * a time in submission order.
	 */
	private static ExecutorService executor = null;
	private boolean deleteOnExit = false;

	private Cache(File f) {
		folder = f;
	}

	/**
	 * Counts every entry in the folder, subdirectories included.
	 */
	public boolean hasCache() {
		if (folder.list().length > 0) {
			return true;
		}
		return false;
	}

	public int getUsedSpace() {
		return getUsedSpace(folder);
	}

	/**
	 * Sums file lengths recursively; directories themselves add nothing.
	 */
	private int getUsedSpace(File file) {
		int size = 0;
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				size += getUsedSpace(f);
			}
		} else {
			size += file.length();
		}
		return size;
	}
	
	/**
	 * Unlike get, this never registers the file for deletion on exit.
	 */
	public File read(String filename) {
		return new File(folder, filename);
	}

	public BufferedImage readImage(String filename) throws IOException {
		return ImageIO.read(read(filename));
	}

	public File get(String filename) {
		File file = new File(folder, filename);
		if (deleteOnExit) {
			file.deleteOnExit();
		}
		return file;
	}

	public void write(String filename, Image image) throws IOException {
		File file = get(filename);
		// Non-buffered images are converted first because ImageIO needs a RenderedImage; the
		// result is stored as JPEG.
		BufferedImage bi = (image instanceof BufferedImage) ? (BufferedImage)image
				: CoreUtil.getBufferedImage(image);
		ImageIO.write(bi, "jpg", file);
	}
	
	public void write(String filename, final InputStream in) throws IOException {
		write(new File(folder, filename), in);
	}

	public void write(File file, final InputStream in) throws IOException {
		final File f;
		// A file outside the folder is placed under it, with its absolute path used as a relative
		// path inside the folder.
		if (!folder.equals(file.getParentFile())) {
			f = new File(folder, file.getAbsolutePath());
		} else {
			f = file;
		}
		
		if (deleteOnExit) {
			f.deleteOnExit();
		}

		// The stream is copied to the file in the background.
		Runnable task = new Runnable() {

			public void run() {
				try {
					FileOutputStream out = new FileOutputStream(f);
					try {
						byte[] bytes = new byte[1024];
						int len;
						// Copies in 1024-byte chunks until read returns 0 or less, then the task
						// closes in in every case, so the caller must not use the stream after
						// this call.
						while ((len = in.read(bytes)) > 0) {
							out.write(bytes, 0, len);
						}
					} finally {
						out.close();
					}
				} catch (IOException e) {
					
				} finally {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			
		};
		
		executor.submit(task);
	}

	/**
	 * Deletes only files, recursively; directories, including the folder itself, remain so the
	 * cache stays usable.
	 */
	public void clear() {
		delete(folder);
	}
	
	private void delete(File f) {
		if (f.isDirectory()) {
			for (File file : f.listFiles()) {
				delete(file);
			}
		} else {
			f.delete();
		}
	}

	public void setDeleteOnExit(boolean b) {
		deleteOnExit = b;
	}
	
	public static Cache create(Class<?> c) throws IOException {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(1);
		}
		
		// The folder name comes from the class's canonical name, so each class has its own
		// separate cache.
		File folder = new File(new File(CorePlugin.getPlugin().getDataFolder(), "Cache"), c.getCanonicalName());
		
		if (folder.exists() && !folder.isDirectory()) {
			throw new IOException("Failed to create the cache folder "
					+ folder.getAbsolutePath() + ". The file "
					+ folder.getAbsolutePath() + " exists already.");
		}
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("Failed to create the cache folder: "
					+ folder + ".");
		}
		
		return new Cache(folder);
	}
}
