/*
 * Parameter object for a content delete command, carrying a tenant id through BaseCommandParams
 * plus a set of artifact ids and a blocking flag, mapped to XML by JAXB annotations.
 */
package com.sap.it.nm.types.deploy;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.nm.types.BaseCommandParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ContentDeleteParams extends BaseCommandParams {

  private Set<String> artifactIds = new HashSet<String>();
  private boolean blocking = false;

  /**
   * No-arg constructor with a null tenant id, so JAXB can create instances when unmarshalling.
   */
  private ContentDeleteParams() {
    super(null);
  }

  public ContentDeleteParams(String tenantId) {
    super(tenantId);
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ContentDeleteParams)) {
      return false;
    }
    final ContentDeleteParams other = (ContentDeleteParams) obj;
    return super.equals(other) && Equals.equals(artifactIds, other.artifactIds) && Equals.equals(blocking, other.blocking);
  }

  @XmlElement
  public Set<String> getArtifactIds() {
    return artifactIds;
  }

  @Override
  public int hashCode() {
    // Blocking is left out of the hash; equal objects still hash alike, because blocking only
    // narrows equals.
    return Hash.extendHash(super.hashCode(), artifactIds);
  }

  public void setArtifactIds(Set<String> artifactIds) {
    this.artifactIds = artifactIds;
  }

  @Deprecated
  public void setArtifactIds(List<String> artifactIds) {
    // Copies the list into a new HashSet, so duplicates collapse: [a, a, b] gives {a, b}. Unlike
    // the Set overload, it keeps no reference to the caller's collection.
    this.artifactIds = new HashSet<String>(artifactIds);
  }

  @XmlAttribute()
  public boolean isBlocking() {
    return blocking;
  }

  public void setBlocking(boolean blocking) {
    this.blocking = blocking;
  }

  @Override
  public String toString() {
    return "ContentDeleteParams{" + super.toString() + "artifactIds=" + artifactIds + ", blocking=" + blocking + '}';
  }
}
