// Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction (AWS Lambda invoker):
// marks an interface method as a Lambda call; an empty functionName means "the method's name".
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
    String functionName() default "";
}
