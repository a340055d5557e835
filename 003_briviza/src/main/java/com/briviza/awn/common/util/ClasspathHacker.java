package com.briviza.awn.common.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The Class ClasspathHacker.
 */
public final class ClasspathHacker {

  private ClasspathHacker() {
    super();
  }

  /**
   * Add an url to the current classpath.
   * 
   * @param file
   *          The file to add.
   * @throws IOException
   *           Signals that an I/O exception has occurred.
   * @throws IllegalAccessException
   *           the illegal access exception
   * @throws InvocationTargetException
   *           the invocation target exception
   * @throws NoSuchMethodException
   *           the no such method exception
   */
  public static void addFile(final File file) throws IOException, IllegalAccessException,
          InvocationTargetException, NoSuchMethodException {
    addURL(file.toURI().toURL());
  }

  /**
   * Add a path to the current classpath.
   * 
   * @param path
   *          The path to add.
   * @throws IOException
   *           Signals that an I/O exception has occurred.
   * @throws IllegalAccessException
   *           the illegal access exception
   * @throws InvocationTargetException
   *           the invocation target exception
   * @throws NoSuchMethodException
   *           the no such method exception
   */
  public static void addFile(final String path) throws IOException, IllegalAccessException,
          InvocationTargetException, NoSuchMethodException {
    addFile(new File(path));
  }

  /**
   * Add an URL in the current classpath.
   * 
   * @param u
   *          The URL value.
   * @throws IOException
   *           Signals that an I/O exception has occurred.
   * @throws IllegalAccessException
   *           the illegal access exception
   * @throws InvocationTargetException
   *           the invocation target exception
   * @throws NoSuchMethodException
   *           the no such method exception
   */
  public static void addURL(final URL u) throws IOException, IllegalAccessException,
          InvocationTargetException, NoSuchMethodException {

    final URLClassLoader sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader();
    final Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
    method.setAccessible(true);
    method.invoke(sysloader, new Object[] { u });
  }

}
