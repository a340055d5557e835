package com.briviza.ics.document;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Describes a class by giving its name and list of parameters to give to its constructor.
 * <p>
 * This class is used when we want to be able to create some classes in order to call a specific 
 * method for example.
 * </p>
 * 
 */
public class ClassDescriptor
{
   /**
    * Logger of this class.
    */
   private final Logger logger = Logger.getLogger(ClassDescriptor.class);

   /**
    * Class loader
    */
   private final ClassLoader classLoader;

   /**
    * Name of the class.
    */
   private final String className;

   /**
    * Values of the dynamic parameters to give to the implementation class.
    * <p>
    * In this case these parameters are all String
    * </p>
    */
   private final List<String> constructorParameters;

   /**
    * Default constructor for {@link ClassDescriptor} .
    * 
    * @param classLoader Class loader
    * @param constructorParameters Parameters to give to construct our class
    * @param className Name of the class to load
    */
   public ClassDescriptor(final ClassLoader classLoader, 
                          final List<String> constructorParameters,
                          final String className)
   {
      // A null constructorParameters is treated as no configured parameters. A null classLoader
      // makes loadClass use the current thread's context class loader.
      this.constructorParameters = constructorParameters;
      this.className = className;
      this.classLoader = classLoader;
   }

   /**
    * Method called in order to get the name of the class constructed by the {@link ClassDescriptor}.
    * 
    * @return a String representing the name of the class.
    */
   public final String getClassName()
   {
      return className;
   }

   /**
    * Method called to construct an instance of the described class with the given parameters,
    * followed by the configured constructor parameters.
    * 
    * @param implParams parameters of the method we want here.
    * @throws SettingsException 
    * @throws ClassNotFoundException 
    * @throws java.lang.reflect.InvocationTargetException 
    * @throws IllegalAccessException 
    * @throws InstantiationException 
    */
   public final Object newInstance(Object... implParams)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException, 
             InvocationTargetException, SettingsException
   {
      // Argument arrays hold the call arguments first, then the configured strings. For example,
      // two implParams and three configured parameters give arrays of length 5: positions 0 to 1
      // hold the arguments and positions 2 to 4 hold the strings.
      int constructorParamLength = 0;
      if (constructorParameters != null)
      {
         constructorParamLength = constructorParameters.size();
      }

      final Class<?>[] classes = new Class<?>[implParams.length + constructorParamLength];
      final Object[] params = new Object[implParams.length + constructorParamLength];
      int i = 0;

      for (Object implParam : implParams)
      {
         // The runtime class is used, so a null argument throws NullPointerException. Primitives
         // arrive boxed (an int becomes Integer), and neither the exact lookup nor the
         // assignability search matches a constructor declared with a primitive parameter.
         classes[i] = implParam.getClass();
         params[i] = implParam;
         i++;
      }

      if (constructorParamLength > 0)
      {
         for (int j = 0; j < constructorParamLength; j++)
         {
            // Configured parameters are always typed as String, even when the stored value is
            // null.
            classes[i] = String.class;
            params[i] = constructorParameters.get(j);
            i++;
         }
      }

      return newInstance(classes, params);
   }

   /**
    * Utility method to get a compatible constructor with the specified classes.
    * <p>
    * This method can return a constructor with parameters assignable from the specified classes.
    * </p>
    * 
    * @param clazz Class to find a constructor for.
    * @param classes List of parameters we want to use to construct our class.
    * @return a Constructor which is compatible to be called with the parameters. <code>null</code> can 
    * be returned if no constructor can be found.
    */
   private Constructor<?> findCompatibleConstructor(Class<?> clazz, Class<?>[] classes)
   {
      // By default we return null
      Constructor<?> foundConstructor = null;

      // We get all constructors (we can use getConstructors() because we don't want constructors
      // which are not public)
      for (Constructor<?> constructor : clazz.getConstructors())
      {
         // now we get our constructor parameters
         final Class<?>[] constructorParams = constructor.getParameterTypes();

         // In case our constructor and classes isn't assignable we get on the next constructor
         boolean isMatch = constructorParams.length == classes.length;

         // Can't be done more easily sadly with this implementation
         if (isMatch)
         {
            // Now we loop on the constructors parameters in order to check if there are 
            // compatible with our list of parameters.
            int k = 0;
            // k advances in step with the constructor's parameters. The equal-length check above
            // keeps it inside classes.
            for (Class<?> constructorParamClass : constructorParams)
            {
               // as soon as we found a false parameters we stop
               if (!constructorParamClass.isAssignableFrom(classes[k++]))
               {
                  isMatch = false;
                  break;
               }
            }
         }

         // if we got a match we return this constructor
         if (isMatch)
         {
            // The first compatible public constructor wins. Class.getConstructors returns
            // constructors in no particular order, so with several candidates the choice is not
            // fixed.
            foundConstructor = constructor;
            break;
         }
      }
      return foundConstructor;
   }

   /**
    * Loads the class to instantiate with the specified class loader.
    * 
    * @return The loaded class.
    * @throws ClassNotFoundException If the class cannot be found.
    */
   private Class<?> loadClass() throws ClassNotFoundException
   {
      Class<?> clazz = null;

      if (classLoader != null)
      {
         // Each call loads through the class loader. No Class object is cached here.
         clazz = classLoader.loadClass(className);
      }
      else
      {
         // We load the class with the ClassLoader used by the current thread
         clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
      }

      return clazz;
   }

   /**
    * Method called in order to construct an instance of the current instance.
    * 
    * @param classes the classes of the parameters.
    * @param params  the objects to set as parameters.
    * @return the instance of the current class built with the specified parameters. 
    * @throws ClassNotFoundException if one of the given class name doesn't exist. 
    * @throws IllegalAccessException in case of not public constructor.
    * @throws InstantiationException if can't instantiate specified class
    * @throws InvocationTargetException if an error occurred in the method called by reflexion.
    * @throws SettingsException 
    */
   private Object newInstance(Class<?>[] classes, Object[] params) 
      throws ClassNotFoundException, InstantiationException, IllegalAccessException, 
             InvocationTargetException, SettingsException
   {
      // By default our constructor is set to null
      Constructor<?> constructor = null;

      // Class corresponding to the classEntry
      final Class<?> clazz = loadClass();

      // We retrieve the constructor which is public
      try
      {
         // Exact parameter types are tried first. The assignable-type search runs only when no
         // public constructor matches exactly.
         constructor = clazz.getConstructor(classes);
      }
      catch (NoSuchMethodException e)
      {
         constructor = findCompatibleConstructor(clazz, classes);

         // No public constructor accepts the argument types. The failure is logged at error level
         // and raised as a SettingsException carrying error message 634.
         if (constructor == null)
         {
            // We log the error
            logger.error(new LogMessage(ICSLogEventConstants.LOG_469, ICSMessageInfoRetriever.getInstance(), 
                                        className, String.valueOf(params.length), Arrays.toString(classes)));

            final Message mess = new Message(
                  MessageFactory.getInstance().getErrorMessage(634, className, 
                                                               String.valueOf(params.length), 
                                                               Arrays.toString(classes)), 
                  MessageFactory.getInstance().getErrorSolution(634, className));
            throw new SettingsException(SettingsException.Error.CLASS_DESCRIPTOR_CONSTRUCTOR_ERROR, mess);
         }
      }
      // Exceptions thrown by the target constructor arrive wrapped in InvocationTargetException.
      return constructor.newInstance(params);
   }
}
