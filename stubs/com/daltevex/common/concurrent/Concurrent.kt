// Small stand-in for the com.daltevex.common concurrency library, written for this project: the JDK's classes.
package com.daltevex.common.concurrent

typealias Callable<V> = java.util.concurrent.Callable<V>
typealias ExecutorService = java.util.concurrent.ExecutorService
typealias Runtime = java.lang.Runtime
