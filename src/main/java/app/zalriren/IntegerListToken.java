/*
 * Supplies Gson the generic type ArrayList<Integer> for decoding JSON integer arrays.
 */
package app.zalriren;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class IntegerListToken extends TypeToken<ArrayList<Integer>> {
    public IntegerListToken() {}
}
