/*
 * Accumulating stopwatch: start records nanoTime, and pause adds the elapsed time then clears
 * start, so a repeated pause adds nothing. stop and stopStr pause first and then show seconds,
 * e.g. 1500000000 ns as "1.50".
 */
package org.dorvavex.tools;

public class TimeCounter {
	long duration = 0;
	long start = 0;
	String name;
	
	public TimeCounter(String name) {
		this.name = name;
	}
	
	public void start(){
		start = System.nanoTime();
	}
	
	public void pause() {
		if(start > 0)
			duration += System.nanoTime() - start;
		start = 0;
	}
	
	public void stop() {
			pause();
			System.out.println(name+" : "+String.format("%.2f", duration/1000000000.0)+"秒");
	}
	
	public String stopStr() {
		pause();
		return name+" : "+String.format("%.2f", duration/1000000000.0)+"秒";
	}

}
