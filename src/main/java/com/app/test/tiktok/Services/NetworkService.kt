/*
 * An empty class with no members; nothing in it runs.
 */
package com.app.test.tiktok.Services

class NetworkService
