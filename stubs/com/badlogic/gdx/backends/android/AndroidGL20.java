package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for libgdx's Android GL binding (gdx-backend-android AndroidGL20): there is no EGL
 * context here, so every GL call draws nothing. Object names (textures, buffers, shaders,
 * programs, frame buffers) are handed out from a counter, shader and program status queries and
 * the frame buffer check answer success, every uniform is found, and the other queries answer zero
 * or an empty string, so libgdx's Texture, SpriteBatch, ShapeRenderer, ShaderProgram and
 * FrameBuffer can be built and used.
 */
final class AndroidGL20 implements InvocationHandler {
    private final AtomicInteger names = new AtomicInteger();

    private AndroidGL20() {
    }

    static GL20 create() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, new AndroidGL20());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        switch (name) {
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "AndroidGL20";
            case "glGetShaderiv":
            case "glGetProgramiv":
                // GL_COMPILE_STATUS / GL_LINK_STATUS answer GL_TRUE; active uniform and attribute
                // counts answer 0.
                int pname = (Integer) args[1];
                put((Buffer) args[2], pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? GL20.GL_TRUE : 0);
                return null;
            case "glGetIntegerv":
            case "glGetFloatv":
                // Every integer and float state query answers 0, so limits such as the largest
                // texture size read as 0, unlike a real driver.
                put((Buffer) args[1], 0);
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetUniformLocation":
                // Every uniform asked for exists, so ShaderProgram.pedantic finds no fault.
                return 0;
            // Every attribute reads as missing (-1), unlike a real driver, which gives the
            // attribute's location.
            case "glGetAttribLocation":
                return -1;
        }
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            if (type == int.class) {
                return names.incrementAndGet();
            }
            // glGenTextures(n, IntBuffer) and the like: fill the buffer with fresh names.
            for (Object arg : args) {
                if (arg instanceof IntBuffer) {
                    IntBuffer buffer = (IntBuffer) arg;
                    while (buffer.hasRemaining()) {
                        buffer.put(names.incrementAndGet());
                    }
                }
            }
            return null;
        }
        if (type == String.class) return "";
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return null;
    }

    private static void put(Buffer buffer, int value) {
        if (buffer instanceof IntBuffer) {
            ((IntBuffer) buffer).put(((IntBuffer) buffer).position(), value);
        } else if (buffer instanceof FloatBuffer) {
            ((FloatBuffer) buffer).put(((FloatBuffer) buffer).position(), value);
        }
    }
}
