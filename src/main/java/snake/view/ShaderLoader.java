/*
 * Reads the vertex and fragment GLSL sources from internal assets and builds a ShaderProgram. If
 * compilation fails it throws GdxRuntimeException carrying the compile log. Turning pedantic off
 * lets callers set uniforms that the sources do not declare without an exception.
 */
package snake.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;


public class ShaderLoader {
	
	public static ShaderProgram compileShader () {		
		ShaderProgram.pedantic = false;
		 String vertexShader = Gdx.files.internal("snake/sshader/vertex.glsl").readString();
		 String fragmentShader = Gdx.files.internal("snake/sshader/snake_shader.glsl").readString();
		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if (shader.isCompiled() == false) {
			throw new GdxRuntimeException("Couldn't compile sshader: " + shader.getLog());
		}
		return shader;
	}
}
