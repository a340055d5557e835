/*
 * Exposes nested diagnostic context operations as static methods; each one forwards its arguments
 * straight to Log4j's NDC and returns its result unchanged, so this class holds no state of its
 * own.
 */
package com.briviza.bibliogen.loggen.logging;

import java.util.Stack;

/**
 * Delegates all its functions to the Log4j NDC implementation.
 */
public class NDC {

	public static void clear() {
		org.apache.log4j.NDC.clear();
	}

	public static Stack cloneStack() {
		return org.apache.log4j.NDC.cloneStack();
	}

	/**
	 * Pairs with cloneStack: a stack cloned in one thread can be passed here to give the calling
	 * thread the same context.
	 */
	public static void inherit(Stack stack) {
		org.apache.log4j.NDC.inherit(stack);
	}

	public static String get() {
		return org.apache.log4j.NDC.get();
	}

	public static int getDepth() {
		return org.apache.log4j.NDC.getDepth();
	}

	public static String pop() {
		return org.apache.log4j.NDC.pop();
	}

	public static String peek() {
		return org.apache.log4j.NDC.peek();
	}

	public static void push(String message) {
		org.apache.log4j.NDC.push(message);
	}

	public static void remove() {
		org.apache.log4j.NDC.remove();
	}

	public static void setMaxDepth(int maxDepth) {
		org.apache.log4j.NDC.setMaxDepth(maxDepth);
	}
}
