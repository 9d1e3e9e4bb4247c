/*
 * Stand-in for the phone's GPU: an OpenGL ES 1.1 context that draws nothing. glGenTextures hands
 * out fresh ids, glGetError answers GL_NO_ERROR and glGetString a vendor name; every other call
 * does nothing. The calls made are kept, name and arguments, so a run can see what was drawn.
 */
package com.Obvotec.game.Neon;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class PhoneGL {
    public final List<Object[]> calls = new ArrayList<Object[]>();
    int mLastTexture = 0;

    public final GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
            new Class<?>[] { GL11.class }, (proxy, method, args) -> {
                String name = method.getName();
                calls.add(new Object[] { name, args });
                if (name.equals("glGenTextures")) {
                    int[] textures = (int[]) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++)
                        textures[(Integer) args[2] + i] = ++mLastTexture;
                } else if (name.equals("glGetString")) {
                    return "Phone stand-in";
                } else if (name.equals("toString")) {
                    return "PhoneGL";
                } else if (name.equals("hashCode")) {
                    return System.identityHashCode(proxy);
                } else if (name.equals("equals")) {
                    return proxy == args[0];
                }
                Class<?> type = method.getReturnType();
                if (type == boolean.class)
                    return false;
                if (type == int.class)
                    return GL10.GL_NO_ERROR;
                return null;
            });

    /** The textures bound with glBindTexture, in order. */
    public List<Integer> boundTextures() {
        List<Integer> textures = new ArrayList<Integer>();
        for (Object[] call : calls)
            if (call[0].equals("glBindTexture"))
                textures.add((Integer) ((Object[]) call[1])[1]);
        return textures;
    }

    public int count(String name) {
        int n = 0;
        for (Object[] call : calls)
            if (call[0].equals(name))
                n++;
        return n;
    }
}
