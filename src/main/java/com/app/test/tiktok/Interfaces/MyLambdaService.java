/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.app.test.tiktok.Interfaces;

public interface MyLambdaService {
}
