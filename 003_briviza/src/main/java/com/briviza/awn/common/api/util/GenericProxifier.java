/*
 * Builds dynamic proxies for an interface type: getInstance sends every call on the proxy to the
 * given handler, and getUninitializeInstance uses a handler that logs the method name and
 * declaring class, then throws UnsupportedOperationException.
 */
package com.briviza.awn.common.api.util;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.log4j.Logger;

/**
 * Utility class for proxifying an object of a given interface.
 * 
 * The uninitialized instance logs and throws an UnsupportedOperationException on every method call.
 * 
 */
public class GenericProxifier<T> {
   private final Class<T> clazz;
   
   public GenericProxifier(Class<T> clazz){
      this.clazz = clazz;
   }
   
   public T getInstance(InvocationHandler handler) {
      // The proxy implements only clazz, defined in its class loader; newProxyInstance rejects a
      // clazz that is not an interface.
      return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, handler);
   }
   
   public T getUninitializeInstance(){
      return getInstance(new UninitializedHandler());
   }
   
   class UninitializedHandler implements InvocationHandler {
      private final Logger log = Logger.getLogger(UninitializedHandler.class);

      @Override
      public Object invoke(Object proxy, Method method, Object[] args)  {
          log.error(new LogMessage(AWNLogEventConstants.LOG_80,AWNMessageInfoRetriever.getInstance(),new Object[]{
                method.getName(), method.getDeclaringClass().getName() }));
          // This applies to equals, hashCode and toString too, since the proxy also routes those
          // through invoke.
          throw new UnsupportedOperationException(); 
      }
  };
}
