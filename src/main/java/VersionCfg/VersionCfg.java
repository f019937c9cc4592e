package VersionCfg;

import Tool.ErrLogFile.ErrLogFile;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class VersionCfg
{
	private final String DEBUG_TAG = "XY CFG";

	private String fpath = "";

	private ErrLogFile myErrLog = new ErrLogFile();

	public VersionCfg(String path)
	{
		fpath = path;
	}

	/**
	 * Returns up to nine characters from positions 1 to 9 of the file; the first character is
	 * always dropped. A missing file is created empty first, which yields "", as does a file that
	 * cannot be opened. A file holding "V1.2.3" gives "1.2.3".
	 */
	public String ReadVerStr()
	{
		String nm = fpath;
		String x = "";
		File xyfile = new File(nm);
		if (!xyfile.exists())
		{
			Log2Cat(DEBUG_TAG, "xy id dir ReadVersionCfg::  Create the file:" + nm);

			xyfile.getParentFile().mkdirs();
			try
			{
				xyfile.createNewFile();
			} catch (IOException e1)
			{
				e1.printStackTrace();
			}
			Log2Cat(DEBUG_TAG, "xy id dir ReadVersionCfg::  Create the file: Success" + nm);
		}

		InputStream in = null;
		try
		{
			in = new FileInputStream(nm);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return x;
		}

		try
		{
			// For a local file, available() is its length. At most 100 bytes are read, and each
			// byte becomes one char.
			int q = in.available();

			int nxlen = 100;
			char[] xstr = new char[200];
			if (q > nxlen)
			{
				q = nxlen;
			}
			for (int i = 0; i < q; i = i + 1)
			{
				xstr[i] = (char) in.read();
			}

			// skip the first character and take at most the next nine
			for (int i = 1; i < 10; i = i + 1)
			{
				if (i < q)
				{
					x = x + xstr[i];
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				in.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		Log2Cat(DEBUG_TAG, "ver return ==" + x);
		return x;
	}

	private void Log2Cat(String strModule, String strDebug)
	{
		myErrLog.Write(strModule + "  || " + strDebug);
		Log.e("Cfg", strModule + "  || " + strDebug);
	}
}
