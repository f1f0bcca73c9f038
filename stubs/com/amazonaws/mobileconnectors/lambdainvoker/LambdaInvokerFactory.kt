// Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory (AWS Lambda invoker):
// build() returns a proxy whose @LambdaFunction methods run the named function of LambdaBackend
// synchronously, with the argument bean sent as JSON and the JSON reply turned into the return type.
package com.amazonaws.mobileconnectors.lambdainvoker

import android.content.Context
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.regions.Regions
import org.json.JSONObject
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy

/** The AWS settings are accepted as the real factory takes them; the in-process backend needs none. */
class LambdaInvokerFactory(
    context: Context,
    regions: Regions,
    provider: AWSCredentialsProvider,
    config: ClientConfiguration
) {
    fun <T> build(iface: Class<T>): T {
        val handler = InvocationHandler { proxy, method, args -> invoke(proxy, method, args) }
        return iface.cast(Proxy.newProxyInstance(iface.classLoader, arrayOf<Class<*>>(iface), handler))
    }

    private fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        if (method.declaringClass == Any::class.java) {
            return when (method.name) {
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                else -> "LambdaInvoker proxy for " + proxy.javaClass.interfaces.joinToString { it.name }
            }
        }
        val annotation = method.getAnnotation(LambdaFunction::class.java)
            ?: throw UnsupportedOperationException("${method.name} has no @LambdaFunction")
        val name = annotation.functionName.ifEmpty { method.name }
        val function = LambdaBackend.functions[name]
            ?: throw LambdaFunctionException("Function not found: $name")
        try {
            return fromJson(function(toJson(args?.firstOrNull())), method.returnType)
        } catch (e: LambdaFunctionException) {
            throw e
        } catch (e: Exception) {
            throw LambdaFunctionException("Function $name failed: $e", e)
        }
    }

    /** getX()/isX() -> key "x". */
    private fun toJson(bean: Any?): String {
        if (bean == null) return "null"
        val json = JSONObject()
        // Keys come from public getters here, whereas the real invoker's default Gson binder
        // serializes the object's fields, so a getter without a matching field, or the reverse,
        // gives a different request.
        for (getter in bean.javaClass.methods) {
            if (getter.parameterTypes.isNotEmpty() || getter.declaringClass == Any::class.java ||
                Modifier.isStatic(getter.modifiers)) continue
            val name = getter.name
            val property = when {
                name.startsWith("get") && name.length > 3 -> name.substring(3)
                name.startsWith("is") && name.length > 2 &&
                    (getter.returnType == Boolean::class.javaPrimitiveType || getter.returnType == Boolean::class.javaObjectType) ->
                    name.substring(2)
                else -> continue
            }
            json.put(property.replaceFirstChar { it.lowercase() }, getter.invoke(bean) ?: JSONObject.NULL)
        }
        return json.toString()
    }

    /** String -> the JSON text itself; void -> nothing; a bean -> no-arg constructor plus setX(String) for key "x". */
    private fun fromJson(reply: String, type: Class<*>): Any? {
        if (type == Void.TYPE || type == Void::class.java) return null
        if (type == String::class.java) return reply
        val json = JSONObject(reply)
        val bean = type.getDeclaredConstructor().newInstance()
        // Only String setters are filled, and only for keys in the reply, whereas Gson in the real
        // binder sets fields of any type.
        for (key in json.keys()) {
            val setter = try {
                type.getMethod("set" + key.replaceFirstChar { it.uppercase() }, String::class.java)
            } catch (e: NoSuchMethodException) {
                continue
            }
            setter.invoke(bean, if (json.isNull(key)) null else json.get(key).toString())
        }
        return bean
    }
}
