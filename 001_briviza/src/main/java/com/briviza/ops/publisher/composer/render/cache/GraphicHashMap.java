/*
 * Maps a string key to a set of GraphicHashCode entries, adding nothing to HashMap but a serial
 * version id.
 */
package com.briviza.ops.publisher.composer.render.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * GraphicHashMap is a HashMap&lt;String, Set&lt;GraphicHashCode&gt;&gt;
 */
public class GraphicHashMap extends HashMap<String,Set<GraphicHashCode>> implements Serializable {

	private static final long serialVersionUID = 4589726167770552186L;

}
