package com.briviza.awn.common.api.data.update;

import java.io.Serializable;

/**
 * Update archive file data object
 */
public class UpdateFile implements Serializable { 
    
    private static final long serialVersionUID = 8222661663836216544L;
    
    private String path;
    private Boolean encrypted;
    
    
    /**
     * @param path the file path
     * @param encrypted if the file is encrypted
     */
    public UpdateFile(final String path, final Boolean encrypted) {
        // Neither argument is checked, so path and encrypted may both be null.
        this.path = path;
        this.encrypted = encrypted;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof UpdateFile)) {
            return false;
        }
        UpdateFile updateDocument = (UpdateFile) o;
        
        // a null path or encrypted flag equals only a null one
        if ((getPath() == null) || (updateDocument.getPath() == null)) {
            return (getPath() == updateDocument.getPath())
                    && (getEncrypted() == null ? updateDocument.getEncrypted() == null
                            : getEncrypted().equals(updateDocument.getEncrypted()));
            
        } else if ((getEncrypted() == null) || updateDocument.getEncrypted() == null) {
            return (getPath().equals(updateDocument.getPath()))
                    && (getEncrypted() == updateDocument.getEncrypted());
            
        } else {
            
            return (getPath().equals(updateDocument.getPath()))
                    && (getEncrypted().equals(updateDocument.getEncrypted()));
        }
    }
    
    /**
     * @return if the file is encrypted
     */
    public Boolean getEncrypted() {
        return encrypted;
    }
    
    /**
     * @return the file path
     */
    public String getPath() {
        return path;
    }
    
    /**
     * Hashes the text path + "_" + encrypted, e.g. "doc.xml_true"; changing path or encrypted
     * while the object sits in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        return new String(getPath() + "_" + getEncrypted()).hashCode();
    }
    
    /**
     * @param encrypted if the file is encrypted
     */
    public void setEncrypted(final Boolean encrypted) {
        this.encrypted = encrypted;
    }
    
    /**
     * @param path the file path
     */
    public void setPath(final String path) {
        this.path = path;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Path : ");
        sb.append(getPath());
        sb.append(", encrypted : ");
        sb.append(getEncrypted());
        return sb.toString();
    }
    
    
    
    
}
