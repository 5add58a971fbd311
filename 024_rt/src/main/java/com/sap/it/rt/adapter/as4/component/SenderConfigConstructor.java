/*
 * Builds AS4SenderConfig objects for three sender flows (receipt handling, pull and push). Each
 * builder merges the endpoint's configured settings with per-partner overrides. A builder first
 * looks up the PartnerDirectoryService and resolves the partner id from the authenticated user
 * header on the exchange. It then fetches that partner's parameters matching DROPDOWN_PATTERN_KEY,
 * creates a config and fills connection, processing, security and response settings. A present
 * override replaces the endpoint value, and dropdown-style values are checked against fixed
 * allowed strings. Each chosen value is written to the message log, with a suffix when it came
 * from the directory or a header, and updateMPL runs last. updateAS4ConfigFromExchange instead
 * refreshes an existing config from exchange header expressions.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.api.ITApiFactory;
import com.sap.it.api.asdk.exception.KeystoreException;
import com.sap.it.api.exception.InvalidContextException;
import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.api.pd.PartnerDirectoryService;
import com.sap.it.api.pd.exception.PartnerDirectoryException;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.utils.SecurityUtil;
import com.sap.it.rt.adapter.as4.verify.PartnerDirectoryExtractor;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4SenderConfig;
import com.sap.it.rt.as4.model.ConnectionParams;
import com.sap.it.rt.as4.model.ProcessingParams;
import com.sap.it.rt.as4.model.ResponseParams;
import com.sap.it.rt.as4.model.SecurityParams;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance is bound to a single endpoint, exchange and evaluator for its lifetime, so its
 * builders can be called repeatedly but always resolve expressions and the partner against that
 * one exchange.
 */
public class SenderConfigConstructor extends ConfigConstructor
{
  protected final Logger              log                                                        = LoggerFactory.getLogger(getClass());

  /**
   * Default duplicate-check window in minutes: 24 * 60 = 1440, i.e. one day. getDuplicateParams
   * uses it only when quality of service is ExactlyOnce and the endpoint's configured duration is
   * 0.
   */
  private static final int            DUPLICATE_MESSAGEID_PERSIST_DURATION_DEFAULT_VALUE         = 24 * 60;

  /**
   * MessageFormat pattern where {0} is the rejected value and {1} the parameter key. For example,
   * value "md5" for a signing algorithm key gives "Invalid value md5 for parameter ..." followed
   * by the key; a null value is formatted as the text "null".
   */
  private static final String         EXCEPTION_MESSAGE                                          = "Invalid value {0} for parameter {1}";

  /**
   * Keys looked up in the partner parameter map fetched by getParameters; when a key is present,
   * its value overrides the matching endpoint setting.
   */
  static final String                 SAP_AS4_INBOUND_VERIFY_SIGNATURE                           = "SAP_AS4_Inbound_Verify_Signature";
  static final String                 SAP_AS4_INBOUND_DECRYPT_MESSAGE                            = "SAP_AS4_Inbound_Decrypt_Message";
  static final String                 SAP_AS4_INBOUND_RECEIPT_SIGNING                            = "SAP_AS4_Inbound_Receipt_Signing";
  static final String                 SAP_AS4_INBOUND_RECEIPT_SIGNING_ALGORITHM                  = "SAP_AS4_Inbound_Receipt_Signing_Algorithm";
  /**
   * Suffixes appended to message-log values so the log shows whether a value came from the partner
   * directory or from a header rather than from the endpoint.
   */
  static final String                 READ_FROM_PARNER_DIRECTORY                                 = " (Read from Partner Directory)";
  static final String                 READ_FROM_EXCHANGE_MESSAGE_HEADER                                 = " (Read from Exchange Message Header)";
  /**
   * Pattern handed unchanged to getParametersMatchingPattern; every key constant in this class
   * starts with the prefix it names, so one lookup fetches all overrides for the partner.
   */
  static final String                 DROPDOWN_PATTERN_KEY                                       = "SAP\\_AS4\\_Inbound%";

  /**
   * These pull-response keys are used twice: as header names in updateAS4ConfigFromExchange and as
   * partner-directory keys in getSenderPullConfigObject.
   */
  static final String                 SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_TYPE                = "SAP_AS4_Inbound_Pull_Response_Security_Type";
  static final String                 SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_SIGN_ALGORITHM      = "SAP_AS4_Inbound_Pull_Response_Security_Sign_Algorithm";
  static final String                 SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_ENCRYPT_ALGORITHM   = "SAP_AS4_Inbound_Pull_Response_Security_Encrypt_Algorithm";
  static final String                 SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_KEY_ENCRYPT_ALGORITHM = "SAP_AS4_Inbound_Pull_Response_Security_Key_Encrypt_Algorithm";
  static final String                 SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_CERTIFICATE_INCLUSION = "SAP_AS4_Inbound_Pull_Response_Security_Certificate_Inclusion";
  /**
   * Keys used only by the push flow's receipt and response settings; each has a validator or
   * boolean parse below.
   */
  static final String                 SAP_AS4_INBOUND_RESPONSE_OPTION                            = "SAP_AS4_Inbound_Response_Option";
  static final String                 SAP_AS4_INBOUND_RESPONSE_COMPRESS_MESSAGE                  = "SAP_AS4_Inbound_Response_Compress_Message";
  static final String                 SAP_AS4_INBOUND_RESPONSE_AUTHENTICATION_TYPE               = "SAP_AS4_Inbound_Response_Authentication_Type";
  static final String                 SAP_AS4_INBOUND_RESPONSE_WSS                               = "SAP_AS4_Inbound_Response_WS_Security";
  static final String                 SAP_AS4_INBOUND_RESPONSE_SIGNING_ALGORITHM                 = "SAP_AS4_Inbound_Response_Signing_Algorithm";
  static final String                 SAP_AS4_INBOUND_RESPONSE_ENCRYPTION_ALGORITHM              = "SAP_AS4_Inbound_Response_Encryption_Algorithm";
  static final String                 SAP_AS4_INBOUND_RESPONSE_KEY_ENCRYPTION_ALGORITHM          = "SAP_AS4_Inbound_Response_Key_Encryption_Algorithm";
  static final String                 SAP_AS4_INBOUND_RESPONSE_RECEIPT_SAVE                      = "SAP_AS4_Inbound_Response_Receipt_Save";
  static final String                 SAP_AS4_INBOUND_RECEIPT_SAVE_ENABLE                        = "SAP_AS4_Inbound_Receipt_Save_Enable";
  static final String                 SAP_AS4_INBOUND_RECEIPT_VERIFY_SIGNATURE_ENABLE            = "SAP_AS4_Inbound_Receipt_Verify_Signature_Enable";
  static final String                 SAP_AS4_INBOUND_COMPRESS_MESSAGE                           = "SAP_AS4_Inbound_Compress_Message";
 
  /**
   * Template turned into a header expression by String.format. For example, key
   * SAP_AS4_Inbound_Pull_Response_Security_Type yields
   * "${header.SAP_AS4_Inbound_Pull_Response_Security_Type}", which the evaluator resolves against
   * the current exchange.
   */
  private static final String         SAP_AS4_INBOUND_PULL_RESPONSE_FORMAT                       = "${header.%s}";

 
  /**
   * Source of all static settings (connection, processing, security, receipt and response params)
   * that overrides are layered on.
   */
  private final AS4ClientEndpoint     endpoint;
  private final Exchange              exchange;
  /**
   * Resolves expression strings from endpoint settings and header templates against the exchange;
   * it is created once per instance, so every builder evaluates against the same message.
   */
  private final ExpressionEvaluator   evaluator;
  
  /**
   * Set only by the second constructor; it is handed to PartnerDirectoryExtractor when
   * certificates are read from the partner directory for receipt verification or
   * trusted-certificate verification. With the first constructor it stays null.
   */
  private AS4Message as4Message;

  /**
   * Constructor for Sender Config object Construct
   * 
   * @param endpoint
   * @param exchange
   * @param messageLog
   */
  public SenderConfigConstructor(final AS4ClientEndpoint endpoint, final Exchange exchange,
          final AdapterMessageLog messageLog)
  {
    super(messageLog);
    this.endpoint = endpoint;
    this.exchange = exchange;
    // The evaluator uses the endpoint's expression language, so endpoint values written as
    // expressions resolve per exchange.
    this.evaluator = new ExpressionEvaluator(exchange, endpoint.getLanguage());
  }

  /**
   * Constructor for Sender Config object Construct
   * @param endpoint
   * @param exchange
   * @param messageLog
   * @param as4Message
   */
  public SenderConfigConstructor(final AS4ClientEndpoint endpoint, final Exchange exchange,
          final AdapterMessageLog messageLog, AS4Message as4Message)
  {
    super(messageLog);
    this.endpoint = endpoint;
    this.exchange = exchange;
    this.evaluator = new ExpressionEvaluator(exchange, endpoint.getLanguage());
    // The message is kept so certificate lookups later in the build can pass it on to
    // PartnerDirectoryExtractor.
    this.as4Message = as4Message; 
  }

  /**
   * Update the AS4 configuration from the exchange.
   * 
   * @param senderConfig the AS4 sender configuration.
   * @return the updated AS4SenderConfig
   * @throws PartnerDirectoryException, AS4Exception, KeystoreException
   */
  public AS4SenderConfig updateAS4ConfigFromExchange(AS4SenderConfig senderConfig)
          throws PartnerDirectoryException, AS4Exception,
          KeystoreException
  {
    // Collects only values whose header expression evaluated to non-null. The presence of a key,
    // checked with containsKey later, decides whether a header value replaces what the config
    // already holds.
    final Map<String, String> dynamicParameters = new HashMap<String, String>();
    // Party, business info, attachment name and properties are re-evaluated against this exchange
    // and overwrite the values already on senderConfig.
    getProcessingPullParams(senderConfig);
    final SecurityParams securityParams = endpoint.getSecurityParams();

    // Each of the five pull-response header keys is evaluated independently. Missing headers leave
    // no entry, so the order of these calls does not matter.
    assignEvaluatorValueToDynamicParameters(dynamicParameters, SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_TYPE);
    assignEvaluatorValueToDynamicParameters(dynamicParameters, SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_SIGN_ALGORITHM);
    assignEvaluatorValueToDynamicParameters(dynamicParameters, SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_ENCRYPT_ALGORITHM);
    assignEvaluatorValueToDynamicParameters(dynamicParameters, SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_KEY_ENCRYPT_ALGORITHM);
    assignEvaluatorValueToDynamicParameters(dynamicParameters, SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_CERTIFICATE_INCLUSION);

    // Passing true (dynamic only) means a setting with no header keeps its current value on
    // senderConfig instead of being reset from the endpoint. The sign and encrypt aliases are
    // still re-read from the endpoint, and certificate inclusion still falls back to it.
    getResponseSecurityParams(dynamicParameters, senderConfig, securityParams,
      READ_FROM_EXCHANGE_MESSAGE_HEADER, true);

    // Runs after every setter so the message log reflects the final merged config.
    updateMPL(senderConfig, AS4SenderConfig.class);
    return senderConfig;
  }
  
  private void assignEvaluatorValueToDynamicParameters(final Map<String, String> dynamicParameters,
          final String expressionKey)
  {
    // Evaluates "${header.<key>}"; a null result, as when the header is absent, leaves the map
    // without that key.
    String evaluatedValue = evaluator.getEvaluatedString(String.format(SAP_AS4_INBOUND_PULL_RESPONSE_FORMAT, expressionKey));
    if(null != evaluatedValue ){
        dynamicParameters.put(expressionKey, evaluatedValue);
    }
  }


  /**
   * Create a SenderReceiptObject.
   * 
   * @return a SenderReceiptConfig object.
   * @throws AS4Exception
   * @throws KeystoreException 
   * @throws PartnerDirectoryException 
   * @throws CertificateException 
   */
  public AS4SenderConfig getSenderReceiptConfigObject() throws AS4Exception, KeystoreException, PartnerDirectoryException, CertificateException
  {
    // May be null when the service lookup fails. In that case partnerId is null, pdParameters is
    // empty, and every value below falls back to the endpoint settings.
    final PartnerDirectoryService pdService = getPartnerDirectoryService();
    final String partnerId = getPartnerID(exchange, pdService);
    
    // A fresh map of the partner's overrides. It is empty when there is no service or partner, or
    // when the lookup fails.
    final Map<String, String> pdParameters = getParameters(pdService, partnerId);
    
    final AS4SenderConfig config = new AS4SenderConfig(pdService, partnerId);
    // The receipt and push builders copy quality of service from the endpoint; the pull builder
    // does not set it.
    config.setQualityOfService(endpoint.getQualityOfService());

    getConnectionParams(config, pdParameters);

    // Fills only receipt saving and verification. This flow sets no processing, security or
    // response params besides connection settings.
    getReceiptSecurityParams(config, pdParameters, pdService, partnerId);

    updateMPL(config, AS4SenderConfig.class);
    return config;

  }

  /**
   * Create a SenderPullConfig object.
   * 
   * @return a SenderPullConfig object.
   * @throws PartnerDirectoryException
   * @throws AS4Exception
   * @throws KeystoreException
   * @throws CertificateException 
   */
  public AS4SenderConfig getSenderPullConfigObject()
          throws PartnerDirectoryException, AS4Exception, KeystoreException, CertificateException
  {
    final PartnerDirectoryService pdService = getPartnerDirectoryService();
    final String partnerId = getPartnerID(exchange, pdService);
    // Fetched once and shared by the connection, security and response-security steps, so all of
    // them see the same partner snapshot.
    final Map<String, String> pdParameters = getParameters(pdService, partnerId);

    final AS4SenderConfig config = new AS4SenderConfig(pdService, partnerId);

    getConnectionParams(config, pdParameters);
    getProcessingPullParams(config);
    final SecurityParams securityParams = endpoint.getSecurityParams();
    // Inbound verification and decryption settings are filled before the response security
    // settings; the two steps write different config fields.
    getSecurityParams(pdParameters, config, securityParams, pdService, partnerId);
    // false makes endpoint security params fill any key the partner did not override. The suffix
    // marks values that came from the directory.
    getResponseSecurityParams(pdParameters, config, securityParams, READ_FROM_PARNER_DIRECTORY, false);

    updateMPL(config, AS4SenderConfig.class);
    return config;
  }

  /**
   * Create a SenderPushConfig Object.
   * 
   * @return a SenderPushConfig object.
   * @throws PartnerDirectoryException
   * @throws AS4Exception
   * @throws CertificateException 
   */
  public AS4SenderConfig getSenderPushConfigObject()
          throws PartnerDirectoryException, AS4Exception, CertificateException
  {
    final PartnerDirectoryService pdService = getPartnerDirectoryService();
    final String partnerId = getPartnerID(exchange, pdService);
    final Map<String, String> pdParameters = getParameters(pdService, partnerId);

    final AS4SenderConfig config = new AS4SenderConfig(pdService, partnerId);
    // Must precede getProcessingPushParams, because getDuplicateParams reads
    // config.getQualityOfService() to decide whether duplicate detection is enabled.
    config.setQualityOfService(endpoint.getQualityOfService());
    getConnectionParams(config, pdParameters);
    getProcessingPushParams(config);

    final SecurityParams securityParams = endpoint.getSecurityParams();
    getSecurityParams(pdParameters, config, securityParams, pdService, partnerId);
    // Receipt signing settings reuse the same SecurityParams instance as the verification and
    // decryption settings above.
    getReceiptParams(pdParameters, config, securityParams);

    final ResponseParams responseParams = endpoint.getResponseParams();
    // Response settings come from the endpoint's ResponseParams, with partner overrides keyed by
    // the SAP_AS4_INBOUND_RESPONSE_* constants.
    getResponseParams(pdParameters, config, responseParams);

    updateMPL(config, AS4SenderConfig.class);

    return config;
  }

  /**
   * Decides whether receipts are saved and whether their signature is verified, and, for
   * verification, which certificate to use. A partner override wins over the endpoint receipt
   * params for each flag.
   */
  private void getReceiptSecurityParams(AS4SenderConfig config, Map<String, String> pdParameters,
          PartnerDirectoryService pdService, String partnerId) throws KeystoreException, CertificateException
  {
    boolean isSaveReceipt;
    if (pdParameters.containsKey(SAP_AS4_INBOUND_RECEIPT_SAVE_ENABLE)) {
      // Parsed with Boolean.parseBoolean, so any value other than "true" (ignoring case) becomes
      // false. Unlike the dropdown validators, no exception is thrown for odd values.
      isSaveReceipt = getBooleanDynamicByKey(pdParameters, SAP_AS4_INBOUND_RECEIPT_SAVE_ENABLE);
      getMessageLog().setStringProperty("Receipt_Save_Enable", String.valueOf(isSaveReceipt) + READ_FROM_PARNER_DIRECTORY);
    } else {
      isSaveReceipt = endpoint.getReceiptParams().isSaveReceipt();
      getMessageLog().setStringProperty("Receipt_Save_Enable", String.valueOf(isSaveReceipt));
    }
    config.setSaveReceipt(isSaveReceipt);
    
    // The initial false is always overwritten by one of the two branches below.
    boolean isEnableVerifySignature = false;
    if(pdParameters.containsKey(SAP_AS4_INBOUND_RECEIPT_VERIFY_SIGNATURE_ENABLE)){
        isEnableVerifySignature = getBooleanDynamicByKey(pdParameters, SAP_AS4_INBOUND_RECEIPT_VERIFY_SIGNATURE_ENABLE);
        getMessageLog().setStringProperty("Receipt_Verify_Signature_Enable", String.valueOf(isEnableVerifySignature) + READ_FROM_PARNER_DIRECTORY);
    } else {
      isEnableVerifySignature = endpoint.getReceiptParams().isVerifyReceiptSignature();
      getMessageLog().setStringProperty("Receipt_Verify_Signature_Enable", String.valueOf(isEnableVerifySignature));
    }
    config.setVerifyReceiptSignature(isEnableVerifySignature);
    
    // The certificate is first looked up in the partner directory under the endpoint's
    // receipt-verification alias. If none is found, the same alias is stored on the config and the
    // certificate is loaded through SecurityProvider instead. The cast to X509Certificate throws
    // ClassCastException for any other certificate type.
    if(isEnableVerifySignature){ //need to find the path the public key alias from PD.
        PartnerDirectoryExtractor extractor = new PartnerDirectoryExtractor(as4Message);
        Certificate certificate = extractor.getCertificateFromPartnerDirectory(endpoint.getReceiptParams().getPublicKeyAliasForReceiptVerification(), pdService, partnerId);
        if(certificate!= null){
            config.setReceiptVerificationCertificate((X509Certificate)certificate);
        }else{
            config.setVerifyReceiptSignaturePublicKeyAlias(endpoint.getReceiptParams().getPublicKeyAliasForReceiptVerification());
            SecurityProvider securityProvider = new SecurityProvider();
            config.setReceiptVerificationCertificate((X509Certificate)securityProvider.getCertificate(config.getVerifyReceiptSignaturePublicKeyAlias()));
        }
    }
  }
  
  /**
   * For each pull-response setting there are three cases. A validated dynamic value is used when
   * its key is present. Otherwise, the endpoint value is used unless isDynamicParametersOnly is
   * set. Otherwise the config field is left as is. Signing and encryption are then added according
   * to the resulting security type.
   */
  private void getResponseSecurityParams(Map<String, String> dynamicParameters,
          AS4SenderConfig config,
          SecurityParams securityParams, String logPostFix, boolean isDynamicParametersOnly) throws PartnerDirectoryException, AS4Exception, KeystoreException
  {
      String responseSecurityType;
      // Created once here and passed to the signing step, which loads the signing key and
      // certificate from it.
      SecurityProvider securityProvider = new SecurityProvider();
      
    if(dynamicParameters.containsKey(SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_TYPE)){
      responseSecurityType = getResponseSecurityOptionDynamicDropdown(dynamicParameters);
      // The validated dropdown value is still run through the evaluator. The endpoint value on the
      // next branch may itself be an expression.
      config.setWsSecurityType(evaluator.getEvaluatedString(responseSecurityType));
      getMessageLog().setStringProperty("Pull_Response_Security_Type", responseSecurityType+logPostFix);
    }else if(!isDynamicParametersOnly){
      responseSecurityType = securityParams.getWsSecurityType();
      config.setWsSecurityType(evaluator.getEvaluatedString(responseSecurityType));
      getMessageLog().setStringProperty("Pull_Response_Security_Type", responseSecurityType);
    }    
    
    // Tests the config field rather than the local variable, so in dynamic-only mode with no
    // header the type already on the config decides. For "none" or any other value, no signing or
    // encryption settings are touched.
    if("sign".equals(config.getWsSecurityType()) || "signAndEncrypt".equals(config.getWsSecurityType())){
      getPullResponseSigning(dynamicParameters, config, securityParams, logPostFix, isDynamicParametersOnly, securityProvider);
    }
    
    // Encryption is applied only for "signAndEncrypt". For that type signing has already run, so
    // both halves are filled.
    if("signAndEncrypt".equals(config.getWsSecurityType())){
      getPullResponseEncrypt(dynamicParameters, config, securityParams, logPostFix, isDynamicParametersOnly);
    }
  }
  
  private void getPullResponseEncrypt(Map<String, String> dynamicParameters, AS4SenderConfig config,
          SecurityParams securityParams, String logPostFix,
          boolean isDynamicParametersOnly) throws PartnerDirectoryException, KeystoreException
  {
    // The encrypt alias always comes from the endpoint, evaluated per exchange, even in
    // dynamic-only mode.
    config.setEncryptAlias(evaluator.getEvaluatedString(securityParams.getEncryptAlias()));

    String algo = null;
    // The content-encryption algorithm must be aes128gcm, aes256gcm or tripledes when overridden;
    // anything else throws PartnerDirectoryException.
    if (dynamicParameters.containsKey(SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_ENCRYPT_ALGORITHM)) {
      algo = getDynamicSecurityEncryptAlgorithm(dynamicParameters, SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_ENCRYPT_ALGORITHM);
      config.setEncryptionAlgorithm(algo);
      getMessageLog().setStringProperty("Pull_Response_Security_Encrypt_Algorithm", algo + logPostFix);
    } else if (!isDynamicParametersOnly) {
      algo = securityParams.getEncryptionAlgorithm();
      config.setEncryptionAlgorithm(algo);
      getMessageLog().setStringProperty("Pull_Response_Security_Encrypt_Algorithm", algo);
    }

    // The same local is reused for the key-encryption algorithm. It must be one of the four
    // rsaOaep variants when overridden.
    if (dynamicParameters.containsKey(SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_KEY_ENCRYPT_ALGORITHM)) {
      algo = getDynamicSecurityKeyEncryptAlgorithm(dynamicParameters, SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_KEY_ENCRYPT_ALGORITHM);
      config.setKeyEncryptionAlgorithm(algo);
      getMessageLog().setStringProperty("Pull_Response_Security_Key_Encrypt_Algorithm", algo + logPostFix);
    } else if (!isDynamicParametersOnly) {
      algo = securityParams.getEncryptionKeyAlgorithm();
      config.setKeyEncryptionAlgorithm(algo);
      getMessageLog().setStringProperty("Pull_Response_Security_Key_Encrypt_Algorithm", algo);
    }

    // The encryption certificate is read from a header first and from an exchange property only
    // when the header expression yields null. It is applied only if the object is a Certificate;
    // otherwise the config keeps its previous certificate.
    Object encryptionCertObject = evaluator.getEvaluatedObject("${header.SAP_AS4_Outbound_Encryption_Cert}");
    if (encryptionCertObject == null) {
      encryptionCertObject = evaluator.getEvaluatedObject("${property.SAP_AS4_Outbound_Encryption_Cert}");
    }

    if (encryptionCertObject instanceof Certificate) {
      config.setMessageEncryptCertificate(SecurityUtil.getX509CertificateFromCertificate((Certificate) encryptionCertObject));
    }

  }

  /**
   * Fills signing settings for a pull response. The alias is always taken from the endpoint; the
   * algorithm and certificate-inclusion method follow the dynamic, endpoint or unchanged rule of
   * getResponseSecurityParams.
   */
  private void getPullResponseSigning(Map<String, String> dynamicParameters, AS4SenderConfig config,
          SecurityParams securityParams, String logPostFix,
          boolean isDynamicParametersOnly, SecurityProvider securityProvider)
          throws PartnerDirectoryException, AS4Exception, KeystoreException
  {
    config.setSignAlias(evaluator.getEvaluatedString(securityParams.getSignAlias()));

    String algo = null;
    // An override must be sha256rsa, sha384rsa or sha512rsa; getDynamicSecurityAlgorithm throws
    // for any other value.
    if (dynamicParameters.containsKey(SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_SIGN_ALGORITHM)) {
      algo = getDynamicSecurityAlgorithm(dynamicParameters, SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_SIGN_ALGORITHM);
      config.setSignAlgorithm(algo);
      getMessageLog().setStringProperty("Pull_Response_Security_Sign_Algorithm", algo + logPostFix);
    } else if (!isDynamicParametersOnly) {
      algo = securityParams.getSignAlgorithm();
      config.setSignAlgorithm(algo);
      getMessageLog().setStringProperty("Pull_Response_Security_Sign_Algorithm", algo);
    }

    // Must follow setSignAlias above, since both the private key and the certificate are loaded by
    // that alias.
    config.setMessageSigningPrivateKey(securityProvider.getPrivateKey(config.getSignAlias()));
    config.setMessageSigningCertificate((X509Certificate) securityProvider.getCertificate(config.getSignAlias()));
    // Stays null only when there is no inclusion header and isDynamicParametersOnly is true.
    String sendingMethodTheSigning = null;
    if (dynamicParameters.containsKey(SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_CERTIFICATE_INCLUSION)) {
      sendingMethodTheSigning = getSendingMethodTheSigning(dynamicParameters, SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_CERTIFICATE_INCLUSION);
      getMessageLog().setStringProperty("Pull_Response_Security_Sign_Certificate_Inclusion", sendingMethodTheSigning + logPostFix);
    } else if (!isDynamicParametersOnly) {
      sendingMethodTheSigning = securityParams.getWsSendingMethodTheSigningCertificate();
      getMessageLog().setStringProperty("Pull_Response_Security_Sign_Certificate_Inclusion", sendingMethodTheSigning);
    }
    // A null result falls back to the endpoint value. In dynamic-only mode without a header, the
    // config is therefore reset to the endpoint's inclusion method instead of keeping its own.
    config.setWsSendingMethodTheSigningCertificate(sendingMethodTheSigning != null ? sendingMethodTheSigning
            : securityParams.getWsSendingMethodTheSigningCertificate());
  }

  /**
   * Accepts only "binarySecurityToken" or "subjectKeyIdentifier". The comparison is
   * case-sensitive, so "BinarySecurityToken" throws PartnerDirectoryException naming the
   * certificate-inclusion key.
   */
  private String getSendingMethodTheSigning(final Map<String, String> dynamicParameters,
          final String sapAs4InboundPullResponseSecurityCertificateInclusion) throws PartnerDirectoryException
  {
    String sendingMethodTheSigning = dynamicParameters.get(sapAs4InboundPullResponseSecurityCertificateInclusion);
    if ("binarySecurityToken".equals(sendingMethodTheSigning)
            || "subjectKeyIdentifier".equals(sendingMethodTheSigning)) {
      return sendingMethodTheSigning;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, sendingMethodTheSigning,
        SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_CERTIFICATE_INCLUSION));
    }
  }

  /**
   * Shared by the pull-response flow for the content-encryption key. A missing or unknown value,
   * including null, raises PartnerDirectoryException with the key in the message.
   */
  private String getDynamicSecurityEncryptAlgorithm(final Map<String, String> pdParameters, final String pdKey)
          throws PartnerDirectoryException
  {
    String algo = pdParameters.get(pdKey);
    if ("aes128gcm".equals(algo) || "aes256gcm".equals(algo) || "tripledes".equals(algo)) {
      return algo;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, algo, pdKey));
    }

  }

  /**
   * Accepts the four rsaOaep key-transport names exactly as written; any other string, or null,
   * throws.
   */
  private String getDynamicSecurityKeyEncryptAlgorithm(final Map<String, String> pdParameters, final String pdKey)
          throws PartnerDirectoryException
  {
    String algo = pdParameters.get(pdKey);
    if ("rsaOaepMgf1p".equals(algo) || "rsaOaepSha256".equals(algo) || "rsaOaepSha384".equals(algo)
            || "rsaOaepSha512".equals(algo)) {
      return algo;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, algo, pdKey));
    }
  }

  /**
   * Valid pull-response security types are signAndEncrypt, sign and none;
   * getResponseSecurityParams branches on the first two.
   */
  private String getResponseSecurityOptionDynamicDropdown(final Map<String, String> pdParameters)
          throws PartnerDirectoryException
  {

    final String type = pdParameters.get(SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_TYPE);
    if ("signAndEncrypt".equals(type) || "sign".equals(type) || "none".equals(type)) {
      return type;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, type, SAP_AS4_INBOUND_PULL_RESPONSE_SECURITY_TYPE));
    }
  }

  /**
   * Processing values for pull: parties, business info, attachment name and business/payload
   * properties, each evaluated against this exchange. The property setters receive the evaluator
   * so they can resolve entries themselves.
   */
  private void getProcessingPullParams(AS4SenderConfig config)
  {
    ProcessingParams processingParams = endpoint.getProcessingParams();
    getInitiatorParty(config, processingParams);
    getResponderParty(config, processingParams);
    getBusinessInfo(config, processingParams);
    config.setAttachmentName(evaluator.getEvaluatedString(processingParams.getAttachmentName()));
    config.setBusinessProperties(evaluator, processingParams.getBusinessProperties());
    config.setPayloadProperties(evaluator, processingParams.getPayloadProperties());
  }
  /**
   * Chooses the receipt signing requirement for push, from the partner override if present, else
   * from the endpoint. Only "required" goes on to set the alias and algorithm.
   */
  private void getReceiptParams(final Map<String, String> pdParameters, final AS4SenderConfig config,
          final SecurityParams securityParams) throws PartnerDirectoryException
  {
    String type = null;
    if (pdParameters.containsKey(SAP_AS4_INBOUND_RECEIPT_SIGNING)) {
      type = getReceiptSigningDynamicDropdown(pdParameters);
      getMessageLog().setStringProperty("WS_Security_Receipt_Type_Sender", type + READ_FROM_PARNER_DIRECTORY);
    } else {
      type = securityParams.getWsSecurityReceiptTypeSender();
      getMessageLog().setStringProperty("WS_Security_Receipt_Type_Sender", type);
    }
    config.setWsSecurityReceiptTypeSender(type);
    // For "notRequired" or any endpoint value other than "required", the receipt alias and
    // algorithm are left unset.
    if("required".equals(type)){
    config.setSignAlias4Receipt(securityParams.getSignAlias4Receipt());
      String algo = null;
      // A receipt algorithm override is validated by the same sha*rsa allowlist as pull-response
      // signing.
      if (pdParameters.containsKey(SAP_AS4_INBOUND_RECEIPT_SIGNING_ALGORITHM)) {
          algo = getDynamicSecurityAlgorithm(pdParameters, SAP_AS4_INBOUND_RECEIPT_SIGNING_ALGORITHM);
          getMessageLog().setStringProperty("WS_Security_Sign_Receipt_Algorithm", algo + READ_FROM_PARNER_DIRECTORY);
        } else {
          algo = securityParams.getSignReceiptAlgorithm();
          getMessageLog().setStringProperty("WS_Security_Sign_Receipt_Algorithm", algo);
        }
      config.setSignReceiptAlgorithm(algo);    
    }
  }

  /**
   * Sets inbound verification and decryption. Each option comes from a validated partner override
   * or the endpoint. Extra fields are filled only for the options that need them: a table alias
   * for trustedRootCertificate, a certificate for trustedCertificate, and a private key alias for
   * decryption "required".
   */
  private void getSecurityParams(Map<String, String> pdParameters, AS4SenderConfig config,
          SecurityParams securityParams, PartnerDirectoryService pdService, String partnerId) throws PartnerDirectoryException, CertificateException
  {
    // 1. Verification part
    String verificationOption = null;
    if (pdParameters.containsKey(SAP_AS4_INBOUND_VERIFY_SIGNATURE)) {
      verificationOption = getVerificationOptionDynamicDropdown(pdParameters);
      getMessageLog().setStringProperty("Verification_Options", verificationOption + READ_FROM_PARNER_DIRECTORY);
    } else {
      verificationOption = securityParams.getVerificationOptions();
      getMessageLog().setStringProperty("Verification_Options", verificationOption);
    }
    config.setVerificationOptions(verificationOption);

    // For trustedRootCertificate only the verification table alias is copied; no certificate is
    // fetched.
    if ("trustedRootCertificate".equals(verificationOption)) {
      config.setPublicKeyAliasForVerificationTable(securityParams.getPublicKeyAliasForVerificationTable());
    }
    // below two is not both considered if the trustedRootCertificate is selected
    PartnerDirectoryExtractor extractor = null;
    // For trustedCertificate the certificate is looked up in the partner directory by the endpoint
    // alias and appended to the config's verification list when found. The alias is stored in
    // either case.
    if("trustedCertificate".equals(verificationOption)){
        extractor = new PartnerDirectoryExtractor(as4Message);
        Certificate cert = extractor.getCertificateFromPartnerDirectory(securityParams.getPublicKeyForTrustedCert(), pdService, partnerId);
        if(cert !=null){
            config.getVerificationCertificates().add(cert);
        }
      config.setPublicKeyForTrustedCert(securityParams.getPublicKeyForTrustedCert());
    }

    // 2. Decryption part

    String decryptionOption = null;
    // Valid overrides are "required" and "notRequired"; any other value throws before the config
    // is touched.
    if (pdParameters.containsKey(SAP_AS4_INBOUND_DECRYPT_MESSAGE)) {
      decryptionOption = getDecryptionOptionDynamicDropdown(pdParameters);
      getMessageLog().setStringProperty("Decryption_Options", decryptionOption + READ_FROM_PARNER_DIRECTORY);

    } else {
      decryptionOption = securityParams.getDecryptionOptions();
      getMessageLog().setStringProperty("Decryption_Options", decryptionOption);
    }
    config.setDecryptionOptions(decryptionOption);

    // Only "required" sets the decryption key alias; "notRequired" leaves it unset.
    if ("required".equals(decryptionOption)) {
      config.setPrivateKeyAliasForDecryption(securityParams.getPrivateKeyAliasForDecryption());
    }
    
    
  }

  /**
   * Push processing sets the same parties and business info as pull, but no attachment name or
   * properties. It adds duplicate detection, which depends on the quality of service already set
   * on the config.
   */
  private void getProcessingPushParams(AS4SenderConfig config)
  {
    ProcessingParams processingParams = endpoint.getProcessingParams();
    getInitiatorParty(config, processingParams);
    getResponderParty(config, processingParams);
    getBusinessInfo(config, processingParams);

    getDuplicateParams(config, processingParams);
  }

  /**
   * Example: with QoS "ExactlyOnce" and a configured duration of 0, the config gets 1440 minutes;
   * with 30 it gets 30. For any other QoS, neither the flag nor the duration is set.
   */
  private void getDuplicateParams(AS4SenderConfig config, ProcessingParams processingParams)
  {
    if ("ExactlyOnce".equals(config.getQualityOfService())) {
      config.setDuplicateMessageIdEnabled(true);
      if (0 == processingParams.getDuplicatePersistDuration()) {
        config.setDuplicatePersistDurationInMinutes(DUPLICATE_MESSAGEID_PERSIST_DURATION_DEFAULT_VALUE);
      } else {
        config.setDuplicatePersistDurationInMinutes(processingParams.getDuplicatePersistDuration());
      }
    }
  }

  /**
   * Service, service type and action are each evaluated against the exchange, so endpoint values
   * may be expressions.
   */
  private void getBusinessInfo(AS4SenderConfig config, ProcessingParams processingParams)
  {
    config.setBusinessInfoService(evaluator.getEvaluatedString(processingParams.getBusinessInfoService()));
    config.setBusinessInfoServiceType(evaluator.getEvaluatedString(processingParams.getBusinessInfoServiceType()));
    config.setBusinessInfoAction(evaluator.getEvaluatedString(processingParams.getBusinessInfoAction()));
  }

  /**
   * Responder id, type and role are evaluated the same way as the initiator's below.
   */
  private void getResponderParty(AS4SenderConfig config, ProcessingParams processingParams)
  {
    config.setResponderPartyId(evaluator.getEvaluatedString(processingParams.getResponderPartyId()));
    config.setResponderPartyType(evaluator.getEvaluatedString(processingParams.getResponderPartyType()));
    config.setResponderPartyRole(evaluator.getEvaluatedString(processingParams.getResponderPartyRole()));
  }

  private void getInitiatorParty(AS4SenderConfig config, ProcessingParams processingParams)
  {
    config.setInitiatorPartyId(evaluator.getEvaluatedString(processingParams.getInitiatorPartyId()));
    config.setInitiatorPartyType(evaluator.getEvaluatedString(processingParams.getInitiatorPartyType()));
    config.setInitiatorPartyRole(evaluator.getEvaluatedString(processingParams.getInitiatorPartyRole()));
  }

  /**
   * The URL, push agreement and user role always come from the endpoint. Only message compression
   * can be overridden per partner.
   */
  private void getConnectionParams(final AS4SenderConfig config, final Map<String, String> pdParameters)
  {
    final ConnectionParams connectionParams = endpoint.getConnectionParams();
    config.setEndpointUrl(connectionParams.getEndpointUrl());
    config.setAgreementPush(connectionParams.getAgreementPush());

    config.setUserRole(endpoint.getProcessingParams().getUserRole());
    if (pdParameters.containsKey(SAP_AS4_INBOUND_COMPRESS_MESSAGE)) {
        // Boolean.parseBoolean turns anything but "true" (ignoring case) into false, so an
        // unexpected value disables compression rather than failing.
        config.setCompressMessage(Boolean.parseBoolean(pdParameters.get(SAP_AS4_INBOUND_COMPRESS_MESSAGE)));
      getMessageLog().setStringProperty("Security_Compress_Message", Boolean.toString(config.isCompressMessage())+ READ_FROM_PARNER_DIRECTORY);

    } else {
        config.setCompressMessage(endpoint.getSecurityParams().isCompressMessage());
      getMessageLog().setStringProperty("Security_Compress_Message", Boolean.toString(config.isCompressMessage()));
    }

  }
  

  /**
   * Returns the partner id linked to the user in the SapAuthenticatedUserName header. It returns
   * null when the service is null, the header is missing or empty, the lookup throws, or no
   * partner is mapped. The header cast throws ClassCastException if the value is not a String.
   */
  private String getPartnerID(Exchange exchange, PartnerDirectoryService service)
  {
    String partnerId = null;
    if(service!=null){
        String authorizedUserName = (String) exchange.getIn().getHeader("SapAuthenticatedUserName");
        if (authorizedUserName == null || authorizedUserName.isEmpty()) {
          partnerId = null;
          log.warn("No authorized user assigned in the exchange.");
        } else {
            String partnerIdOfAuthorizedUser = null;
          // The directory exception is logged and not rethrown, so the build continues with
          // endpoint defaults instead of failing.
          try {
            partnerIdOfAuthorizedUser = service.getPartnerIdOfAuthorizedUser(authorizedUserName);
          } catch (PartnerDirectoryException e) {
            log.error("Could not get PartnerId for user: {}.",authorizedUserName, e);
            partnerId = null;
          }
          // Reached also after a caught exception, because partnerIdOfAuthorizedUser is still null
          // then.
          if (partnerIdOfAuthorizedUser == null) {
              partnerId = null;
              log.debug("No PartnerId found for user: {} in Partner Directory.",authorizedUserName);
        } else {
            partnerId = partnerIdOfAuthorizedUser;
            log.debug("PartnerId: {} found for user: {} in Partner Directory.",partnerIdOfAuthorizedUser, authorizedUserName);
        }
      }
    }else{
        log.warn("Partner Directory Service is {}.", service);
    }
    return partnerId;
  }

  /**
   * Returns null when ITApiFactory raises InvalidContextException. Callers pass that null on to
   * getPartnerID and getParameters, which both check for it.
   */
  private PartnerDirectoryService getPartnerDirectoryService()
  {
    try {
      return ITApiFactory.getService(PartnerDirectoryService.class, null);
    } catch (InvalidContextException e) {
      log.error("Partner Directory is not available on this node or Partner Directory service is down: {}",e.getMessage(), e);
      return null;
    }
  }

  /**
   * Get the value of the verification option dynamic dropdown.
   * 
   * @param pdParameters an instance of the Map object.
   * @return A string representing the verification option.
   * @throws PartnerDirectoryException
   */

  private String getVerificationOptionDynamicDropdown(final Map<String, String> pdParameters)
          throws PartnerDirectoryException
  {
    // Allowed verification options are trustedRootCertificate, trustedCertificate and notRequired;
    // getSecurityParams acts on the first two.
    final String verificationOption = pdParameters.get(SAP_AS4_INBOUND_VERIFY_SIGNATURE);
    if ("trustedRootCertificate".equals(verificationOption) || "trustedCertificate".equals(verificationOption)
            || "notRequired".equals(verificationOption)) {
      return verificationOption;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, verificationOption,
        SAP_AS4_INBOUND_VERIFY_SIGNATURE));
    }
  }

  private String getDecryptionOptionDynamicDropdown(final Map<String, String> pdParameters)
          throws PartnerDirectoryException
  {
    // A null value, for example a key mapped to null, also fails these equals checks and throws.
    final String decryptionOption = pdParameters.get(SAP_AS4_INBOUND_DECRYPT_MESSAGE);
    if ("required".equals(decryptionOption) || "notRequired".equals(decryptionOption)) {
      return decryptionOption;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, decryptionOption,
        SAP_AS4_INBOUND_DECRYPT_MESSAGE));
    }
  }

  /**
   * Get the value of the receipt signing dynamic dropdown.
   * 
   * @param pdParameters an instance of the Map object.
   * @return A string representing the receipt signing.
   * @throws PartnerDirectoryException
   */

  private String getReceiptSigningDynamicDropdown(final Map<String, String> pdParameters)
          throws PartnerDirectoryException
  {
    
    // "required" makes getReceiptParams fill the receipt signing alias and algorithm;
    // "notRequired" skips them.
    final String type = pdParameters.get(SAP_AS4_INBOUND_RECEIPT_SIGNING);
    if ("required".equals(type) || "notRequired".equals(type)) {
      return type;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, type, SAP_AS4_INBOUND_RECEIPT_SIGNING));
    }
  }

  /**
   * Get the signature algorithms from the PD dynamic key.
   * 
   * @param pdParameters an instance of the Map object.
   * @param pdKey
   * @return A string representing the signature algorithms from the PD parameters.
   * @throws PartnerDirectoryException
   */
  private String getDynamicSecurityAlgorithm(final Map<String, String> pdParameters, final String pdKey)
          throws PartnerDirectoryException
  {
    // Used for both pull-response signing and push receipt signing overrides. Matching is exact
    // and case-sensitive.
    String algo = pdParameters.get(pdKey);
    if ("sha256rsa".equals(algo) || "sha384rsa".equals(algo) || "sha512rsa".equals(algo)) {
      return algo;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, algo, pdKey));
    }
  }

  /**
   * Get a dictionary of all the expression and values in the PD for the given partnerId and the expression key being
   * "SAP\_AS4\_Inbound%"
   * 
   * @param pdService an instance of the Partner Directory service
   * @param partnerId the partnerId of the Sender
   * 
   * @return a dictionary of all the expression and values in the PD for the given partnerId and the expression key
   *         EG."SAP\_AS4\_Inbound%"
   */
  private Map<String, String> getParameters(PartnerDirectoryService pdService,
          String partnerId)
  {
    // A new map is returned on every path, so callers may read it freely. It stays empty when the
    // service or partner id is null, or when the lookup throws.
    Map<String, String> pdParameters = new HashMap<String, String>();
    if(pdService!=null && partnerId!=null){
      try {
          // Values are requested as String, which is why every override below is parsed or
          // compared as text.
          pdParameters.putAll(pdService.getParametersMatchingPattern(DROPDOWN_PATTERN_KEY, partnerId, String.class));
      } catch (PartnerDirectoryException e) {
        log.error("Could not get dynamic value of expression '{}'.", DROPDOWN_PATTERN_KEY, e);
      }
    }
    log.error("pdParameters: {}",pdParameters);
    return pdParameters;
  }



  /**
   * Builds push-response settings. The response option, compression, authentication type,
   * WS-Security type and receipt saving may each be overridden per partner. The URL, agreement,
   * credential and auth key alias always come from the endpoint's ResponseParams.
   */
  private void getResponseParams(final Map<String, String> pdParameters, final AS4SenderConfig config,
          ResponseParams params) throws PartnerDirectoryException
  {
    String reponseOption;
    if (pdParameters.containsKey(SAP_AS4_INBOUND_RESPONSE_OPTION)) {
      // Valid options are pushAndPush and none.
      reponseOption = getReponseOptionDynamicDropdown(pdParameters);;
      getMessageLog().setStringProperty("Response_Option", reponseOption + READ_FROM_PARNER_DIRECTORY);
    } else {
      reponseOption = params.getResponseOption();
      getMessageLog().setStringProperty("Response_Option", reponseOption);
    }
    config.setResponseOption(reponseOption);
    config.setEndpointUrlResponse(params.getEndpointUrl());
    config.setAgreementPushResponse(params.getAgreementPush());
    boolean responseCompressMessage;
    // Without an override, response compression defaults to the endpoint's SecurityParams
    // compression flag, not to a ResponseParams value.
    if (pdParameters.containsKey(SAP_AS4_INBOUND_RESPONSE_COMPRESS_MESSAGE)) {
      responseCompressMessage = Boolean.parseBoolean(pdParameters.get(SAP_AS4_INBOUND_RESPONSE_COMPRESS_MESSAGE));
      getMessageLog().setStringProperty("Response_Compress_Message", Boolean.toString(responseCompressMessage) + READ_FROM_PARNER_DIRECTORY);
    } else {
      responseCompressMessage = endpoint.getSecurityParams().isCompressMessage();
      getMessageLog().setStringProperty("Response_Compress_Message", Boolean.toString(responseCompressMessage));
    }
    config.setResponseCompressMessage(responseCompressMessage);

    String authenticationType;
    if (pdParameters.containsKey(SAP_AS4_INBOUND_RESPONSE_AUTHENTICATION_TYPE)) {
      // Allowed authentication types are basic, clientCert and none. The credential and key alias
      // below are copied whichever type is chosen.
      authenticationType = getResponseAuthenticationDynamicDropdown(pdParameters);
      getMessageLog().setStringProperty("Response_Authentication_Type", authenticationType + READ_FROM_PARNER_DIRECTORY);
    } else {
      authenticationType = params.getAuthenticationType();
      getMessageLog().setStringProperty("Response_Authentication_Type", authenticationType);
    }
    config.setAuthenticationTypeResponse(authenticationType);
    config.setCredentialNameResponse(params.getCredentialName());
    config.setAuthPrivateKeyAliasResponse(params.getAuthPrivateKeyAlias());

    String securityType;
    if (pdParameters.containsKey(SAP_AS4_INBOUND_RESPONSE_WSS)) {
      securityType = getResponseSecurityDynamicDropdown(pdParameters);
      getMessageLog().setStringProperty("Response_WS_Security_Type", securityType + READ_FROM_PARNER_DIRECTORY);
    } else {
      securityType = params.getWsSecurityType();
      getMessageLog().setStringProperty("Response_WS_Security_Type", securityType);
    }
    // This uses the same config field as the pull response security type, here filled from
    // response params or a validated override.
    config.setWsSecurityType(securityType);

    // Signing and encryption settings are filled whatever securityType is, so a "none" type still
    // carries alias and algorithm values.
    getResponseSecuritySign(pdParameters, config, params);
    getResponseSecurityEncrypt(pdParameters, config, params);

    boolean isSaveReceipt = false;
    if (pdParameters.containsKey(SAP_AS4_INBOUND_RESPONSE_RECEIPT_SAVE)) {
      // Parsed leniently like the other boolean overrides: only "true" in any case gives true.
      isSaveReceipt = getBooleanDynamicByKey(pdParameters, SAP_AS4_INBOUND_RESPONSE_RECEIPT_SAVE);
      getMessageLog().setStringProperty("Response_Receipt_Save", String.valueOf(isSaveReceipt) + READ_FROM_PARNER_DIRECTORY);
    } else {
      isSaveReceipt = params.isSaveReceipt();
      getMessageLog().setStringProperty("Response_Receipt_Save", String.valueOf(isSaveReceipt));
    }
    config.setSaveReceiptResponse(isSaveReceipt);
  }

  /**
   * The encrypt alias is copied from response params unevaluated. The algorithm and key algorithm
   * may be overridden and are checked against the same allowlists as the pull path.
   */
  private void getResponseSecurityEncrypt(Map<String, String> pdParameters, AS4SenderConfig config,
          ResponseParams params) throws PartnerDirectoryException
  {
    config.setEncryptAlias(params.getEncryptAlias());
    String encryptionAlgorithm;
    if (pdParameters.containsKey(SAP_AS4_INBOUND_RESPONSE_ENCRYPTION_ALGORITHM)) {
      encryptionAlgorithm = getResponseEncryptionAlgoDynamicDropdown(pdParameters);
      getMessageLog().setStringProperty("Response_Encryption_Algorithm", encryptionAlgorithm + READ_FROM_PARNER_DIRECTORY);
    } else {
      encryptionAlgorithm = params.getEncryptionAlgorithm();
      getMessageLog().setStringProperty("Response_Encryption_Algorithm", encryptionAlgorithm);
    }
    config.setEncryptionAlgorithm(encryptionAlgorithm);

    String encryptionKeyAlgorithm;
    if (pdParameters.containsKey(SAP_AS4_INBOUND_RESPONSE_KEY_ENCRYPTION_ALGORITHM)) {
      encryptionKeyAlgorithm = getResponseEncryptionKeyAlgoDynamicDropdown(pdParameters);
      getMessageLog().setStringProperty("Response_Key_Encryption_Algorithm", encryptionKeyAlgorithm + READ_FROM_PARNER_DIRECTORY);
    } else {
      encryptionKeyAlgorithm = params.getEncryptionKeyAlgorithm();
      getMessageLog().setStringProperty("Response_Key_Encryption_Algorithm", encryptionKeyAlgorithm);
    }
    config.setKeyEncryptionAlgorithm(encryptionKeyAlgorithm);

  }

  /**
   * Copies the response signing alias unevaluated, then takes the algorithm from a validated
   * override or response params.
   */
  private void getResponseSecuritySign(Map<String, String> pdParameters, AS4SenderConfig config,
          ResponseParams params) throws PartnerDirectoryException
  {
    config.setSignAlias(params.getSignAlias());
    String signAlgorithm;
    if (pdParameters.containsKey(SAP_AS4_INBOUND_RESPONSE_SIGNING_ALGORITHM)) {
      signAlgorithm = getResponseSigningAlgoDynamicDropdown(pdParameters);
      getMessageLog().setStringProperty("Response_Signing_Algorithm", signAlgorithm + READ_FROM_PARNER_DIRECTORY);
    } else {
      signAlgorithm = params.getSignAlgorithm();
      getMessageLog().setStringProperty("Response_Signing_Algorithm", signAlgorithm);
    }
    config.setSignAlgorithm(signAlgorithm);
  }

  private String getReponseOptionDynamicDropdown(final Map<String, String> pdParameters)
          throws PartnerDirectoryException
  {
    // The key text here equals SAP_AS4_INBOUND_RESPONSE_OPTION, so the lookup matches the
    // containsKey check done by the caller.
    String reponseOption = pdParameters.get("SAP_AS4_Inbound_Response_Option");
    if ("pushAndPush".equals(reponseOption) || "none".equals(reponseOption)) {
      return reponseOption;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, reponseOption, SAP_AS4_INBOUND_RESPONSE_OPTION));
    }
  }

  private String getResponseAuthenticationDynamicDropdown(Map<String, String> pdParameters)
          throws PartnerDirectoryException
  {
    String authenticationType = pdParameters.get(SAP_AS4_INBOUND_RESPONSE_AUTHENTICATION_TYPE);
    if ("basic".equals(authenticationType) || "clientCert".equals(authenticationType)
            || "none".equals(authenticationType)) {
      return authenticationType;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, authenticationType,
        SAP_AS4_INBOUND_RESPONSE_AUTHENTICATION_TYPE));
    }
  }

  private String getResponseSecurityDynamicDropdown(Map<String, String> pdParameters)
          throws PartnerDirectoryException
  {
    String wsSecurityOption = pdParameters.get(SAP_AS4_INBOUND_RESPONSE_WSS);
    // Same allowed set as the pull-response security type: sign, signAndEncrypt or none.
    if ("sign".equals(wsSecurityOption) || "signAndEncrypt".equals(wsSecurityOption)
            || "none".equals(wsSecurityOption)) {
      return wsSecurityOption;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, wsSecurityOption, SAP_AS4_INBOUND_RESPONSE_WSS));
    }
  }
  private String getResponseSigningAlgoDynamicDropdown(Map<String, String> pdParameters)
          throws PartnerDirectoryException
  {
    String algo = pdParameters.get(SAP_AS4_INBOUND_RESPONSE_SIGNING_ALGORITHM);
    if ("sha256rsa".equals(algo) || "sha384rsa".equals(algo) || "sha512rsa".equals(algo)) {
      return algo;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, algo, SAP_AS4_INBOUND_RESPONSE_SIGNING_ALGORITHM));
    }

  }
  private String getResponseEncryptionAlgoDynamicDropdown(Map<String, String> pdParameters)
          throws PartnerDirectoryException
  {

    String algo = pdParameters.get(SAP_AS4_INBOUND_RESPONSE_ENCRYPTION_ALGORITHM);
    // Same three content-encryption algorithms as getDynamicSecurityEncryptAlgorithm, listed in a
    // different order.
    if ("tripledes".equals(algo) || "aes128gcm".equals(algo) || "aes256gcm".equals(algo)) {
      return algo;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, algo, SAP_AS4_INBOUND_RESPONSE_ENCRYPTION_ALGORITHM));
    }
  }

  private String getResponseEncryptionKeyAlgoDynamicDropdown(Map<String, String> pdParameters)
          throws PartnerDirectoryException
  {
    String algo = pdParameters.get(SAP_AS4_INBOUND_RESPONSE_KEY_ENCRYPTION_ALGORITHM);
    if ("rsaOaepMgf1p".equals(algo) || "rsaOaepSha256".equals(algo) || "rsaOaepSha384".equals(algo)
            || "rsaOaepSha512".equals(algo)) {
      return algo;
    } else {
      throw new PartnerDirectoryException(MessageFormat.format(EXCEPTION_MESSAGE, algo,
        SAP_AS4_INBOUND_RESPONSE_KEY_ENCRYPTION_ALGORITHM));
    }
  }

  /**
   * Returns false for a missing key, a null value or any text other than "true" (ignoring case);
   * it never throws.
   */
  private boolean getBooleanDynamicByKey(Map<String, String> pdParameters, String key)
  {
    return Boolean.parseBoolean(pdParameters.get(key));
  }
}
