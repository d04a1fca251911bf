package de.lanvavel.gui;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.Set;

/**
 * Ein Classloader, der nicht zuerst Anfragen an den Parent-Classloader
 * delegiert, sondern sich zuerst selbst behandelt, falls der Klassen- bzw.
 * Ressourcenname nicht abgelehnt wird.
 */
public class NonDelegatingURLClassloader extends URLClassLoader
{

  /**
   * Erzeugt ein NonDelegatingURLClassloader.
   */
  public NonDelegatingURLClassloader(URL[] urls, ClassLoader parent)
  {
    super(urls, parent);
  }

  /**
   * Regular expressions matched against the whole class or resource name; a match sends the lookup
   * to the parent first.
   */
  private final Set<String> excludes = new HashSet<String>();

  /**
   * Adds an exclusion to this class loader, if the exclusions expression matches the classname. Example: "^a\.b.*" will find all classes starting with a.b. These
   * are left out of here and sought after in the parent first.
   * 
   * @param exclude
   *          matching expression for class names
   * @see java.util.regex.Pattern
   * @return returns <code>true</code> if successfull adding of exclude.
   */
  public boolean addExclude(String exclude)
  {
    return excludes.add(exclude);
  }

  /**
   * Checks the given name against the name patterns in the excludes.
   * 
   * @param name
   *          name to check.
   * @return true iff this classloader should process itself.
   */
  private boolean shouldProcessItself(String name)
  {
    for (String exclude : excludes)
    {
      // String.matches needs the whole name to match, so a pattern like "a.b" without ".*"
      // excludes only that exact name.
      if (name.matches(exclude))
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Synchronized like ClassLoader.loadClass, so two threads never define the same class twice.
   */
  @Override
  protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
  {
    Class<?> result;
    /* Try local first. */
    result = findLoadedClass(name);
    try
    {
      if (result == null && shouldProcessItself(name))
      {
        result = findClass(name);
      }
    }
    catch (ClassNotFoundException cnfe)
    {
      /*
       * Don't lose the overall ClassNotFoundException if we fail to find the class by asking super below as well.
       */
    }
    /* Try parent. */
    if (result == null)
    {
      // Excluded or locally missing classes go through normal parent-first delegation, which
      // throws the ClassNotFoundException if nobody has them.
      return super.loadClass(name, resolve);
    }
    if (resolve)
    {
      resolveClass(result);
    }

    return result;
  }

  @Override
  public URL getResource(String name)
  {
    URL url = null;
    // Same rule for resources: own URLs first unless excluded, then the parent.
    if (shouldProcessItself(name))
    {
      url = findResource(name);
    }
    if (url == null)
    {
      return super.getResource(name);
    }
    return url;
  }
}
