package com.briviza.awn.common.util;

import java.io.InputStream;
import java.net.URL;

/**
 * A classPath resource locator. See {@link ClassLoader#getResourceAsStream(String)}.We chose not to make this class extend
 * {@link ClassLoader} because there are a lot of inner {@link ClassLoader} (1 per application) and only one shared
 * resource locator.
 * 
 */
public final class ClassPathResourceLocator {

  private ClassPathResourceLocator() {
    super();
  }

  /**
   * Retrieves the specified resource from classloader. See {@link ClassLoader#getResourceAsStream(String)}.
   * 
   * @param name
   *          the specified resource, specified by a {@code slash} separated string.
   * 
   * @return an {@link InputStream} transform to access the resource.
   */
  public static InputStream getResource(String name) {
    return com.briviza.awn.common.api.resource.ClassPathResourceLocator.getResource(name);
  }

  /**
   * Retrives the {@link URL} resource for the specified resource name.
   * 
   * @param name
   *          the specified resource, specified by a {@code slash} separated string.
   * @return an {@link URL} resource.
   */
  public static URL getResourceURL(String name) {
    return com.briviza.awn.common.api.resource.ClassPathResourceLocator.getResourceURL(name);
  }
}
