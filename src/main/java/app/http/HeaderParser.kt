/*
 * Reads a single header from an HTTP response, chosen by caseIndex: 0 reads Content-Disposition,
 * any other value reads Content-Type. If the header is missing, invoke returns null, so callers
 * must allow a null result.
 */
package app.http

class HeaderParser(@JvmField val response: HttpResponse, @JvmField val caseIndex: Int) :
    kotlin.jvm.internal.j_2(0), aa.a_2 {
    override fun invoke(): Any? {
        var result: z8.n_2? = null
        val response1: HttpResponse = response
        when (caseIndex) {
            0 -> {
                val headers: e9.l_2 = response1.headers
                val value: String? = headers.get("Content-Disposition")
                // Only a present header value is converted into the result.
                if (value != null) {
                    val headerValue = s9.i_2.H0(j4.b_2.I(value)) as z8.l_2
                    result = z8.d_2(headerValue.a, headerValue.b)
                }
                return result
            }
            else -> {
                val headers: e9.l_2 = response1.headers
                val str: String? = headers.get("Content-Type")
                if (str != null) {
                    result = g3.f_2.j(str)
                }
                return result
            }
        }
    }
}
