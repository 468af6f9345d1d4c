package app.content

/*
 * Lines moved verbatim out of DialogStore.kt: the Tink SerializationRegistry builder, DirectedAcyclicGraph.
 * They belong to library copies no app code reaches and cannot compile here; this file stays out
 * of the build.
 */
class DialogStoreLibraryRoles {
/*
import b1.d0_2
import b1.f_2
import b1.g0_2
import ga.t_2

    constructor(database: d0_2){
        // This instance serves getDialog, insertDialog and updateDialog. Writer 0 is used for
        // inserts, writer 1 for updates.


    /**
     * Mode 5 builds the maps used by the register methods. Other modes besides 4 build the graph
     * state used by visit.
     */
    constructor(mode: Int) {
        if (mode == 4) {
            this.database = null
            this.parsers = ArrayList<Any?>()
            this.serializers = null
            this.fallbackParsers = ""
        } else if (mode == 5) {
            database = HashMap<Any?, Any?>()
            parsers = HashMap<Any?, Any?>()
            serializers = HashMap<Any?, Any?>()
            fallbackParsers = HashMap<Any?, Any?>()
        } else {
            database = r.g_2(10, 1)
            parsers = p.j_2()
            serializers = ArrayList<Any?>()
            fallbackParsers = HashSet<Any?>()
        }
    }


    /**
     * The maps are copied, so registrations here never change m's maps.
     */
    constructor(m: m6.r_2) {
        database = HashMap<Any, Any>(m.a)
        parsers = HashMap<Any, Any>(m.b)
        serializers = HashMap<Any, Any>(m.c)
        fallbackParsers = HashMap<Any, Any>(m.d)
    }

    @Throws(GeneralSecurityException::class)
    fun registerParser(p: m6.a_2) {
        val key: m6.p_2 = m6.p_2(p.b, p.a)
        // Registering the same or an equal parser again does nothing. A non-equal parser under the
        // same key throws.
        if ((parsers as MutableMap<Any?, Any?>).containsKey(key)) {
            val existingParser = (parsers as MutableMap<Any?, Any?>)[key] as m6.a_2
            // Equality is checked in both directions, so a one-sided equals cannot let a different
            // parser through.
            if (existingParser != p || p != existingParser) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal parser for already existing object of type: " + key
                )
            }
        } else {
            (parsers as MutableMap<Any?, Any?>)[key] = p
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerSerializer(s: m6.b_2) {
        val key: m6.q = m6.q(s.a, s.b)
        // Serializers are kept in the database field. Fallback serializers go in serializers, and
        // fallback parsers in fallbackParsers.
        if ((database as MutableMap<Any?, Any?>).containsKey(key)) {
            val s0 = (database as MutableMap<Any?, Any?>)[key] as m6.b_2
            if (s0 != s || s != s0) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: " + key
                )
            }
        } else {
            (database as MutableMap<Any?, Any?>)[key] = s
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerFallbackParser(p: m6.k_2) {
        val key: m6.p_2 = m6.p_2(p.b, p.a)
        if ((fallbackParsers as MutableMap<Any?, Any?>).containsKey(key)) {
            val existingParser = (fallbackParsers as MutableMap<Any?, Any?>)[key] as m6.k_2
            if (existingParser != p || p != existingParser) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal parser for already existing object of type: " + key
                )
            }
        } else {
            (fallbackParsers as MutableMap<Any?, Any?>)[key] = p
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerFallbackSerializer(s: m6.l_2) {
        val key: m6.q = m6.q(s.a, s.b)
        if ((serializers as MutableMap<Any?, Any?>).containsKey(key)) {
            val s0 = (serializers as MutableMap<Any?, Any?>)[key] as m6.l_2
            if (s0 != s || s != s0) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: " + key
                )
            }
        } else {
            (serializers as MutableMap<Any?, Any?>)[key] = s
        }
    }





        (database as d0_2).b()
        (database as d0_2).c()
        // g runs in finally, so it is reached even when E or r throws.




    /**
     * Depth-first visit that appends [target] after its dependencies; throws on a cycle.
     */
    fun visit(target: Any?, h: ArrayList<Any?>, edges: HashSet<Any?>) {
        // A node already in h is finished, so it is skipped.
        if (h.contains(target)) return


        // edges holds only the current path, so meeting a node on it again means a cycle.
        if (edges.contains(target))
            throw RuntimeException("This graph contains cyclic dependencies")
        edges.add(target)
        val neighbours = (parsers as p.j_2).getOrDefault(target, null) as ArrayList<*>?
        if (neighbours != null) {
            for (i in 0 until neighbours.size) {
                visit(neighbours.get(i), h, edges)
            }

        // Removing the node lets sibling branches share a dependency without being reported as a
        // cycle.
        edges.remove(target)

        // Dependencies are added before the node. For A→B→C, h becomes [C, B, A].
        h.add(target)

*/
}
