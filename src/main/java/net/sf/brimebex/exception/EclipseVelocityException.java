package net.sf.brimebex.exception;

/**
 * Erro ao gerar codigo a partir de um template do Velocity.
 */
public class EclipseVelocityException extends Exception {

	public EclipseVelocityException(String message) {
		super(message);
	}

	public EclipseVelocityException(String message, Throwable cause) {
		super(message, cause);
	}
}
