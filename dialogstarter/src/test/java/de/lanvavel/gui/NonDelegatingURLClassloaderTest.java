/*
 * Checks the lookup order of NonDelegatingURLClassloader with two temporary folders that each hold
 * a daten.txt with different content. One folder is on the loader's own URLs and the other on its
 * parent. Before any exclude, the own copy and an own-loaded class win. After addExclude, the
 * parent's class and resource are expected instead.
 */
package de.lanvavel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Klassen und Ressourcen kommen zuerst aus den eigenen URLs, ausgeschlossene
 * Namen zuerst vom Parent.
 */
public class NonDelegatingURLClassloaderTest
{
	private static URL ordnerMit(String inhalt) throws Exception
	{
		Path ordner = Files.createTempDirectory("ndcl");
		Files.writeString(ordner.resolve("daten.txt"), inhalt);
		return ordner.toUri().toURL();
	}

	@Test
	public void eigeneUrlsZuerstAusgeschlosseneVomParent() throws Exception
	{
		// The test classes folder goes on the loader's own URLs, so the loader can define
		// TestHilfe itself, and the assertSame on its class loader checks exactly that.
		URL testklassen = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()).toURI().toURL();
		URLClassLoader parent = new URLClassLoader(new URL[] { ordnerMit("parent") }, getClass().getClassLoader());
		NonDelegatingURLClassloader loader = new NonDelegatingURLClassloader(new URL[] { testklassen, ordnerMit("eigen") }, parent);

		assertSame(loader, loader.loadClass(TestHilfe.class.getName()).getClassLoader());
		assertEquals("eigen", new String(loader.getResource("daten.txt").openStream().readAllBytes()));

		// Excludes are regular expressions, hence the escaped dots. StarterTest matches the
		// Starter.* pattern and must come back as the very class the test's own loader already
		// has.
		loader.addExclude("de\\.lanvavel\\.gui\\.Starter.*");
		loader.addExclude("daten\\.txt");
		assertSame(StarterTest.class, loader.loadClass(StarterTest.class.getName()));
		assertEquals("parent", new String(loader.getResource("daten.txt").openStream().readAllBytes()));
	}
}
