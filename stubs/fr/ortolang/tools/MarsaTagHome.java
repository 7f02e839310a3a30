// Stand-in for the fr.ortolang tagging library, which cannot be had (see README): the home folder
// is recorded; the stand-in reads no files from it.
package fr.ortolang.tools;

import java.io.File;

public class MarsaTagHome {

	private static File home;

	public static void setMarsaTagHome(File marsaTagHome) {
		home = marsaTagHome;
	}
}
