package com.quavedex.mosip.qamill.utility;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * File helpers for the parser: purging a folder, writing and reading a text file.
 */
public class FileClient {

	/**
	 * Deletes the folder and all in it. A missing folder is no error.
	 */
	public void purgeDirectory(String path)
	{
		File[] children = new File(path).listFiles();
		if(null != children)
		{
			for(File child : children)
			{
				this.purgeDirectory(child.getPath());
			}
		}
		new File(path).delete();
	}

	/**
	 * Writes the text to the file, creating its parent folders.
	 */
	public void writeToFile(String path, String text)
	{
		try
		{
			Path file = Paths.get(path).toAbsolutePath();
			Files.createDirectories(file.getParent());
			Files.writeString(file, text);
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public String readFromFile(String path) throws IOException
	{
		return Files.readString(Paths.get(path));
	}
}
