package com.sap.it.nm.types.util;

import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.contract.Tagged;

import java.util.Set;

public class TagUtil
{
   public static void setTag(final Set<Tag> tags, final String tagName, final String tagValue){
      final Tag tag = new Tag(tagName, tagValue);
      // Removing first makes the new tag replace an equal one already in the set instead of being
      // skipped by add.
      tags.remove(tag); // any previous tags will be removed
      tags.add(tag);
   }

   public static void setTag(final String tagName, final String tagValue, Tagged tagged){
      // Writes straight into the set the tagged object returns.
      setTag(tagged.getTags(), tagName, tagValue);
   }

   /** Creates a marker tag where the name and values are the same */
   public static Tag marker(final String name){
      // Name equals value, so the tag marks presence only.
      return new Tag(name, name);
   }
   }
