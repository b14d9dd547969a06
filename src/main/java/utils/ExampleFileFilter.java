/*
 * Accepts every directory and each file whose text after its last dot equals, ignoring case, an
 * extension given to addExtension.
 */
package utils;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing the directories and the files whose extension was added.
 */
public class ExampleFileFilter extends FileFilter {

	private Vector<String> myExtensions = new Vector<String>();

	private String myDescription = "";

	public void addExtension(String extension) {
		myExtensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		myDescription = description;
	}

	public boolean accept(File f) {
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// A dot at index 0, as in ".txt", counts as no extension, so such a name is refused.
		return f.isDirectory() || (dot > 0 && myExtensions.contains(name.substring(dot + 1).toLowerCase()));
	}

	public String getDescription() {
		return myDescription;
	}
}
