package net.sf.brimebex;

/**
 * Classe utilidade para calcular o tempo de processamento de um trecho de
 * código especifico.
 */
public class TimeUtils {

	/**
	 * Shared by all callers, so a second start overwrites the first.
	 */
	private static long currentTime = 0;

	/**
	 * Inicia a contagem
	 */
	public static void start() {
		currentTime = System.currentTimeMillis();
	}

	/**
	 * Para a contagem retornando o tempo decorrido
	 * 
	 * @return tempo de exeucção decorrido entre o start e o stop
	 */
	public static long stop() {
		// Without a prior start, this returns milliseconds since the epoch.
		return System.currentTimeMillis() - currentTime;
	}

	public static void main(String[] args) {
		TimeUtils.start();
		for (int x = 0; x < 1000000000; x++);
		System.out.println(TimeUtils.stop());
	}
}
