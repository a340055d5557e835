package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.api.IUnpack;

/**
 * Base class of the tools that verify and unpack a pack.
 */
abstract class AbstractUnpack extends AbstractTool {

   protected AbstractUnpack(IUnpack unpack) {
      super(unpack);
   }

   public IUnpack getUnpack() {
      return (IUnpack) this.getTool();
   }

}
