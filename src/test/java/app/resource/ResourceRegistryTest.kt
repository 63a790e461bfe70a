/*
 * Tests of ResourceRegistry using Res, an AutoCloseable that counts close calls and can throw from
 * close.
 */
package app.resource

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The resource registry and the class-name helper. */
class ResourceRegistryTest {
    private class Res(val fail: Boolean = false) : AutoCloseable {
        var closed = 0
        /**
         * The count rises before error throws IllegalStateException, so a failing close still
         * counts.
         */
        override fun close() { closed++; if (fail) error("boom") }
    }

    @Test
    fun getReplaceAndCloseAll() {
        val reg = ResourceRegistry()
        val a = Res(); val b = Res(); val c = Res()
        reg.register("k", a)
        assertSame(a, reg["k"])
        reg.register("k", b)
        assertEquals(1, a.closed)
        assertSame(b, reg["k"])
        reg.register("j", c)
        reg.closeAll()
        // a was closed once, when replaced, and not again by closeAll.
        assertEquals(listOf(1, 1, 1), listOf(a.closed, b.closed, c.closed))
        val late = Res()
        reg.register("x", late)
        assertEquals(1, late.closed)
        // After closeAll, a new resource is closed at once and not stored.
        assertNull(reg["x"])
    }

    @Test
    fun throwingCloseComesOutAsRuntimeException() {
        val reg = ResourceRegistry()
        reg.register("k", Res(fail = true))
        val e = runCatching { reg.register("k", Res()) }.exceptionOrNull()
        // The exact class is RuntimeException, wrapping the IllegalStateException from close.
        assertEquals(RuntimeException::class.java, e!!.javaClass)
        assertTrue(e.cause is IllegalStateException)
        val bad = Res(fail = true); val after = Res()
        reg.register("a", bad); reg.register("b", after)
        assertTrue(runCatching { reg.closeAll() }.exceptionOrNull() is RuntimeException)
        // closeAll keeps going past the failing close, so after is closed too.
        assertEquals(listOf(1, 1), listOf(bad.closed, after.closed))
    }

    @Test
    fun qualifiedNameOfClassAndAnonymousObject() {
        assertEquals("app.resource.ResourceRegistry", ResourceRegistry::class.qualifiedName())
        assertNull(object : Any() {}::class.qualifiedName())
    }
}
