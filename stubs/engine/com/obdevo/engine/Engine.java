// Stand-in for the native game engine (library FootballHeroesPro): the calls that the Java layer
// makes into it, recorded in order by the shadows beside this file, for tests and the start to read.
package com.obdevo.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Engine
{
    public static final class Call
    {
        public final String name;
        public final Object[] args;

        Call(String a_strName, Object[] a_Args)
        {
            name = a_strName;
            args = a_Args;
        }

        @Override
        public String toString()
        {
            return name + Arrays.deepToString(args);
        }
    }

    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    static void record(String a_strName, Object... a_Args)
    {
        calls.add(new Call(a_strName, a_Args));
    }

    public static List<String> names()
    {
        List<String> names = new ArrayList<String>();
        synchronized (calls)
        {
            for (Call call : calls)
                names.add(call.name);
        }
        return names;
    }

    public static void clear()
    {
        calls.clear();
    }
}
