// Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException (AWS Lambda invoker):
// thrown when a function is unknown or fails.
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.amazonaws.AmazonClientException;

public class LambdaFunctionException extends AmazonClientException {
    public LambdaFunctionException(String message) {
        super(message);
    }

    public LambdaFunctionException(String message, Throwable cause) {
        super(message, cause);
    }
}
