/*
 * Unpacking tool base that keeps the unpack implementation and narrows the default arguments to an
 * output directory, with its name taken from UnpackImpl.
 */
package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.api.IUnpack;
import com.briviza.ops.hashpack.api.impl.UnpackImpl;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractUnpacker extends AbstractUnpack {

   /**
    * @param unpack the unpack implementation
    */
   public AbstractUnpacker(IUnpack unpack) {
      super(unpack);
   }

   @Override
   protected Map<String, String[]> getDefaultArguments() {
      Map<String, String[]> defaultArguments = new HashMap<String, String[]>();
      defaultArguments.put("-outdir", new String[] {"."}); //$NON-NLS-1$ //$NON-NLS-2$
      return defaultArguments;
   }

   public String getName() {
      return UnpackImpl.getName();
   }

}
