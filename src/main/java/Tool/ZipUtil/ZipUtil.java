/*
 * Extracts every entry of a zip archive under destDir, creating the destination and any needed
 * folders, and copies each file's bytes through one 8 KB buffer.
 */
package Tool.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file, folders included, into a destination folder.
 */
public class ZipUtil
{
	public void unzip(String zipFile, String destDir) throws IOException
	{
		File dest = new File(destDir);
		dest.mkdirs();
		InputStream in = new FileInputStream(zipFile);
		ZipInputStream zin = new ZipInputStream(in);
		try
		{
			byte[] buf = new byte[8192];
			ZipEntry entry;
			// getNextEntry positions zin at that entry's data, so the reads below return only its
			// bytes and end with -1.
			while ((entry = zin.getNextEntry()) != null)
			{
				File out = new File(dest, entry.getName());
				if (entry.isDirectory())
				{
					out.mkdirs();
					continue;
				}
				// Parents are created here as well, so a file listed before its folder entry still
				// extracts.
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try
				{
					int n;
					while ((n = zin.read(buf)) > 0)
					{
						os.write(buf, 0, n);
					}
				} finally
				{
					os.close();
				}
			}
		} finally
		{
			zin.close();
		}
	}
}
