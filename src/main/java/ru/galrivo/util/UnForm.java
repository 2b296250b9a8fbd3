/*
 * Plain window of a given size, centred on screen with a flow-layout content pane; run() shows it
 * and closing it exits the program.
 */
package ru.galrivo.util;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class UnForm extends JFrame{

	private static final int DEFAULT_WIDTH = 400;
	private static final int DEFAULT_HEIGHT = 300;

	private Container con = null;

	public UnForm(int x, int y) {
		con = getContentPane();
		Toolkit t = Toolkit.getDefaultToolkit(); // Получить ссылку на Toolkit
		int width = t.getScreenSize().width;
		int height = t.getScreenSize().height;
		con.setLayout(new FlowLayout());
		// Centres by the requested size: a 1920-pixel screen and x = 400 give a left edge of 760.
		setLocation((width - x) / 2, (height - y) / 2);
		setSize(x, y);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	public UnForm() {
		this(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	public void run() {
		this.setVisible(true);
	}


	public static void main(String[] args) {

	}
}
