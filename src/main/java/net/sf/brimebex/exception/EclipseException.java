package net.sf.brimebex.exception;

/**
 * Erro ao acessar um recurso do Eclipse (projeto, pasta, arquivo).
 */
public class EclipseException extends Exception {

	public EclipseException(String message) {
		super(message);
	}
}
