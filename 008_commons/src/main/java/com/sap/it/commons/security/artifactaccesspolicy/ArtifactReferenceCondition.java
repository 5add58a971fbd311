/*
 * Holds a copied map from attribute key to condition expression and decides whether another
 * condition satisfies it. matches walks this map: each key must exist in the other condition with
 * a non-regex expression, whose value must equal an exact-string expression or match any other
 * type as a regular expression. Regex matching runs on a fresh single-thread executor with a time
 * limit. Timeouts and evaluation errors surface as AccessPolicyEvaluationException. Equality and
 * hash code depend only on the map.
 */
package com.sap.it.commons.security.artifactaccesspolicy;

import com.sap.it.commons.lang.Checks;
import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.commons.pattern.InterruptibleCharSequence;

import java.io.Serializable;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

/**
 * Condition for filtering of artifact references.
 */
public class ArtifactReferenceCondition  implements Serializable {

	private static final long serialVersionUID = -5587563063368122133L;
	/**
	 * The caller waits at most 500 ms for a match, while the input itself stops the match only
	 * after twice that, 1000 ms.
	 */
	private static final long REGEX_EVAL_TIMEOUT_IN_MS = 500;
	private static final String REGEX_EVAL_TIMOUT_ERROR_MSG = "System failed to evaluate access policy within %d milliseconds. Regular expression '%s' is too complex.\n"
			+ "Please contact your access policy administrator.";

	public static class AccessPolicyEvaluationException extends RuntimeException {
		static final long serialVersionUID = 1L;

		public AccessPolicyEvaluationException(final String message) {
			super(message);
		}
	}


	private final HashMap<String, ArtifactReferenceConditionExpression> attributeMap;

	public ArtifactReferenceCondition (final Map<String, ArtifactReferenceConditionExpression> keyMap) {
		// Copies the caller's map, so later changes to it do not alter this condition; a null map
		// makes the HashMap constructor throw NullPointerException.
		this.attributeMap = new HashMap<String, ArtifactReferenceConditionExpression>(keyMap);

	}

	@Override
	public int hashCode() {
		return Hash.hash(this.attributeMap);
	}


	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		ArtifactReferenceCondition other = (ArtifactReferenceCondition) obj;
		return Equals.equals(this.attributeMap, other.attributeMap);
	}


	/**
	 * Matching is one-directional: every key here must appear in the other condition, but extra
	 * keys there are ignored, and an empty map matches any condition. Example: this {a: exact "x"}
	 * against other {a: "x", b: "y"} returns true.
	 */
	public boolean matches(final ArtifactReferenceCondition condition) {
		Checks.nonNull(condition,"ArtifactReferenceCondition mustn't be null");

		// loop over the this maps entries...
		Iterator<Map.Entry<String, ArtifactReferenceConditionExpression>> i = this.attributeMap.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String, ArtifactReferenceConditionExpression> e = i.next();
			final String key = e.getKey();
			final ArtifactReferenceConditionExpression expression= e.getValue();

			// Condition expression null?
			if (expression == null) {
				return false;
			}
			// otherExpression with the same key
			final ArtifactReferenceConditionExpression otherExpression= condition.attributeMap.get(key);

			// not found -> false
			if(otherExpression == null) {
				return false;
			}
			// regEx in otherExpression not allowed
			if(otherExpression.getType() == ArtifactReferenceConditionExpressionType.regularExpression) {
				// Thrown in the middle of the loop, so earlier keys may already have been checked
				// and passed.
				throw new IllegalArgumentException("The ArtifactReferenceCondition to check mustn't contain reqular expressions");
			}
			final String otherValue = otherExpression.getValue();
			if(expression.getType() == ArtifactReferenceConditionExpressionType.exactString) {
				// otherValue.matches(expression.getValue()) does not work in case it contains evil patterns like "." or "*"
				if(!expression.getValue().equals(otherValue)) {
					return false;
				}
			}else {
				// Pattern.matches must cover the whole value, so the pattern "ab.*" matches "abc"
				// while "b" does not.
				if (!matchesWithTimeout(otherValue, expression.getValue())) {
					return false;
				}
			}
		}
		return true;
	}

   private boolean matchesWithTimeout(final String value, final String regEx) {
       // Evaluate 'matches' in a separate thread. Otherwise no timeout would be possible.
       // Nevertheless single threaded processing is ensured.
       final FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
           @Override
           public Boolean call() throws Exception {
               // The input stops the match once twice the timeout has passed, after the caller has
               // stopped waiting, so the thread ends soon after the call.
               return Pattern.matches(regEx, new InterruptibleCharSequence(value, Duration.ofMillis(2 * REGEX_EVAL_TIMEOUT_IN_MS)));
           }
       });

       ExecutorService matchExecutorService = null;
       try {

           // A new executor for each call, shut down in finally; shutdown does not interrupt the
           // running match, which instead ends through InterruptibleCharSequence.
           matchExecutorService = Executors.newSingleThreadExecutor();
           matchExecutorService.execute(task);

           return task.get(REGEX_EVAL_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS);
       } catch (TimeoutException e) {
           throw new AccessPolicyEvaluationException(String.format(
                   REGEX_EVAL_TIMOUT_ERROR_MSG, REGEX_EVAL_TIMEOUT_IN_MS, regEx));

       } catch (ExecutionException e) {
           // ExecutionException wraps what call threw, for example a PatternSyntaxException for an
           // invalid pattern, so the cause's message is reported.
           throw new AccessPolicyEvaluationException(String.format(
                  "Failed to evaluate regular expression %s: %s",
                  regEx, e.getCause().getMessage()));
       } catch (Exception e) {
           // Catches the rest, such as an InterruptedException while waiting for the result.
           throw new AccessPolicyEvaluationException(String.format(
                   "Failed to evaluate regular expression %s: %s",
                   regEx, e.getMessage()));
       } finally {
           if (matchExecutorService != null) {
               matchExecutorService.shutdown();
           }
       }
   }

   /**
    * Returns the internal map itself, so changes through it also change matching, equals and
    * hashCode.
    */
   public Map<String, ArtifactReferenceConditionExpression> getAttributeMap() {
		return this.attributeMap;
   }

   @Override
   public String toString() {
		return "ArtifactReferenceCondition [attributeMap=" + attributeMap
				+ "]";
   }
}
