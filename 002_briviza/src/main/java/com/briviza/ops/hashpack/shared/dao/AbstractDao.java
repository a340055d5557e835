package com.briviza.ops.hashpack.shared.dao;

public abstract class AbstractDao implements IDao {

   private float version;

   /**
    * The version is fixed at construction because the setter is private.
    */
   protected AbstractDao(float version) {
      super();
      setVersion(version);
   }

   /**
    * @return the version
    */
   @Override
   public float getVersion() {
      return this.version;
   }

   /**
    * @param version the version to set
    */
   private void setVersion(float version) {
      this.version = version;
   }

}
