/*
 * Builds deploy artifacts of several kinds (credentials, keystore, SSH known hosts, PGP keyrings
 * and number range configurations) and converts credential artifacts back to credential traits.
 * Secrets and settings are carried as tags. The binary factories take their payload as the
 * artifact content and reject it when it is null or empty, throwing a NodeManagerException with an
 * empty-content message. Credential and number range artifacts use the bytes of their type name as
 * content.
 */
package com.sap.it.nm.types.tool;

import com.sap.it.commons.logging.MessageInstance;
import com.sap.it.nm.types.NodeManagerException;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.config.NumberRangeConfiguration;
import com.sap.it.nm.types.contract.util.ContractUtil;
import com.sap.it.nm.types.deploy.Artifact;
import com.sap.it.nm.types.deploy.ArtifactType;
import com.sap.it.nm.types.functional.Mapper;
import com.sap.it.nm.types.msg.ApiMessage;
import com.sap.it.nm.types.security.CredentialTraits;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Artifacts
{
   public static Artifact createCredentialsArtifact(final String user, final String password) {
      // Uses the user as the artifact name and leaves the description null, so ("u1", "pw") yields
      // an artifact named "u1".
      return createCredentialsArtifact(user, user, password, null);
   }

   public static Artifact createCredentialsArtifact(final String name, final String user, final String password, final String description) {
      final Set<Tag> tags = new HashSet<Tag>();
      // Only user and password are checked; name and description may be null.
      if (user == null || password == null) throw new NodeManagerException(new MessageInstance(ApiMessage.ErrorEmptyContent, "User/password"));
      tags.add(new Tag("user",user));
      tags.add(new Tag("artifact.name", name));
      tags.add(new Tag("user.password", password));
      tags.add(new Tag("sec:credential.kind", "default"));
      // The content is only the bytes of the type's enum name; the user, name and password live
      // only in the tags.
      return new Artifact(ArtifactType.CREDENTIALS, name,  ArtifactType.CREDENTIALS.name().getBytes(), description, tags);
   }

   public static Artifact createCredentialsArtifact(final CredentialTraits credentialTraits) {
      // Copies the traits' tags into a new set, so the adds below never touch the traits' own tag
      // set.
      final Set<Tag> tags = new HashSet<Tag>(credentialTraits.getTags());
      String passwd = new String(credentialTraits.getPassword());
      tags.add(new Tag("user.password", passwd));
      // The artifact name comes from the traits' "artifact.name" tag, and that tag is then added
      // again to the artifact's tags.
      String name = ContractUtil.findTagValue("artifact.name", credentialTraits);
      tags.add(new Tag("artifact.name", name));
      return new Artifact(ArtifactType.CREDENTIALS, name, ArtifactType.CREDENTIALS.name().getBytes()
              , credentialTraits.getDescription(), tags);
   }

   /** Convert an artifact of type credentials to CredentialTraits **/
   public static CredentialTraits createCredentialTraits(final Artifact a){
      // Copies the artifact's tags into a new set, so later changes to the returned traits' tags
      // leave the artifact unchanged.
      Set<Tag> aTags = new HashSet<Tag>(a.getTags());
      String kind = ContractUtil.findTagValue("sec:credential.kind", a);
      String user = ContractUtil.findTagValue("user", a);
      String name = ContractUtil.findTagValue("artifact.name", a);
      // A null or blank name falls back to the user: an "artifact.name" of "  " with user "u1"
      // gives the name "u1".
      if (name == null || name.trim().isEmpty()) name = user;
      return new CredentialTraits(kind, name, user, null).setTags(aTags).setDescription(a.getDescription());
   }

   public static Artifact createKeyStoreArtifact(final byte[] ksContent, final String ksPassword) {
      final Set<Tag> tags = new HashSet<Tag>();
      // The keystore needs both non-empty content and a non-empty password, and the password is
      // kept in the "artifact.password" tag.
      if (ksContent == null || ksContent.length==0 || ksPassword ==null || ksPassword.isEmpty()) throw new NodeManagerException(new MessageInstance(ApiMessage.ErrorEmptyContent, "Keystore content / password"));
      tags.add(new Tag("artifact.password", ksPassword));
      return new Artifact(ArtifactType.JAVA_KEYSTORE, ksContent, tags);
   }

   public static Artifact createSshKnownHostsArtifact(final byte[] knownHostContent) {
      final Set<Tag> tags = new HashSet<Tag>();
      // Known hosts carry no tags, so only the content is validated.
      if (knownHostContent == null || knownHostContent.length==0 ) throw new NodeManagerException(new MessageInstance(ApiMessage.ErrorEmptyContent, "Known Host content"));
      return new Artifact(ArtifactType.SSH_KNOWN_HOSTS, knownHostContent, tags);
   }

   public static Artifact createPgpSecretKeyringArtifact(final byte[] keyringContent, final String password) {
      final Set<Tag> tags = new HashSet<Tag>();
      // Like the keystore, a secret keyring requires non-empty content and a non-empty password,
      // which is stored in the "artifact.password" tag.
      if (keyringContent == null || keyringContent.length==0 ||password ==null || password.isEmpty()) throw new NodeManagerException(new MessageInstance(ApiMessage.ErrorEmptyContent, "Keyring content or password"));
      tags.add(new Tag("artifact.password", password));
      return new Artifact(ArtifactType.PGP_SECRET_KEYRING, keyringContent, tags);
   }

   public static Artifact createPgpPublicKeyringArtifact(final byte[] keyringContent) {
      final Set<Tag> tags = new HashSet<Tag>();
      // A public keyring needs no password, so only its content is checked.
      if (keyringContent == null || keyringContent.length==0) throw new NodeManagerException(new MessageInstance(ApiMessage.ErrorEmptyContent, "Keyring content or empty"));
      return new Artifact(ArtifactType.PGP_PUBLIC_KEYRING, keyringContent, tags);
   }
   public static Artifact createNumberRangeConfigurationArtifact(NumberRangeConfiguration numberRangeConfig) {
      // An anonymous Mapper is created and applied at once to the argument, so this is a single
      // direct conversion.
      return new Mapper<NumberRangeConfiguration, Artifact>() {

         @Override
         public Artifact map(NumberRangeConfiguration numberRangeConfig) {
            Set<Tag> tags = new HashSet<Tag>();
            // Each setting becomes a string tag; for example, min 1, max 999 and rotate true give
            // "minimum.value"="1", "maximum.value"="999" and "rotate"="true".
            tags.add(new Tag("maximum.value" , String.valueOf(numberRangeConfig.getMaxValue())));
            tags.add(new Tag("minimum.value" , String.valueOf(numberRangeConfig.getMinValue())));
            tags.add(new Tag("rotate" , String.valueOf(numberRangeConfig.isRotate())));
            tags.add(new Tag("current.value" , String.valueOf(numberRangeConfig.getCurrentValue())));
            tags.add(new Tag("field.size" , String.valueOf(numberRangeConfig.getFieldSize())));
            // A fresh random UUID is used as the id on every call, so converting the same
            // configuration twice yields two artifacts with different ids.
            return new Artifact(UUID.randomUUID().toString(), numberRangeConfig.getName(),
               ArtifactType.NUMBER_RANGE_CONFIGURATION, ArtifactType.NUMBER_RANGE_CONFIGURATION.name().getBytes(),
                  numberRangeConfig.getDescription(), tags);
         }
      }.map(numberRangeConfig);
   }
}
