// Stand-in for the JSON encoder class the code names (outside code, served by no registry): hands the
// work on to Gson.
package c.a.d;

import com.google.gson.Gson;

public class e_2 {

    public String l(Object src) {
        return new Gson().toJson(src);
    }
}
