package ru.galrivo.util;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Стандарт создания пользовательского диалогового окна.
 *
 */
public class UniversalDialog extends JDialog {

	/**
	 * Default size for every dialog built by the two-argument constructor.
	 */
	private static final int DEFAULT_WIDTH = 740;
	private static final int DEFAULT_HEIGHT = 550;

	/** Конструкция стандартного диалогового окна.
	 * @param parent - ссылка на объект
	 * @param modal - модальность окна
	 * Для понимания: modal-это:
	 * "всплывание" окна в данной программе (т.е. например у нас есть форма формы2 вызываемая из формы 1 через новый экземпляр, которую можно перемещать, закрывать, сворачивать), которая блокирует действие в родительском окне(то бишь в форме 1), это происходит, когда мы, например, не можем поднажать кнопку вызова формы 2 из формы 1, пока не закроем окно формы 2 и прочие кнопки, которые выполняют функцию информатора с применением сторонних окон.
	 * Пример: Диалоги/JOptionPane/JcolorChooser
	 */
	public UniversalDialog(Frame parent, boolean modal) {
		super(parent, modal);
		// The size is fixed, so user resizing cannot move the centred layout.
		setResizable(false);
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		SUtil.setCenter(this);
	}

	/** Конструкция стандартного диалогового окна.
	 * @param parent - ссылка на объект
	 * @param modal - модальность окна
	 * @param width - ширина окна
	 * @param height - высота окна
	 */
	public UniversalDialog(Frame parent, boolean modal, int width, int height) {
		this(parent, modal);
		// Resized after the default size was set and centred, so it is centred a second time for
		// the new size.
		setSize(width, height);
		SUtil.setCenter(this);
	}


}
