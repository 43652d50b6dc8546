package com.albevan.urcap.gui.polyscope.frame;

/**
 * Frame placed over the program node area. Its left edge and width depend on an offset.
 */
public class PolyscopeProgramHackFrame extends PolyscopeHackFrame {

	private static final int DEFAULT_OFFSET = 179;
	private static final int FRAME_WIDTH = 609;
	private static final int FRAME_HEIGHT = 474;
	private static final int FRAME_X = 185;
	private static final int FRAME_Y = 80; //screen offset

	/**
	 * Default initializer for ProgramNode
	 */
	public PolyscopeProgramHackFrame() {
		// With 179, the frame starts at x 364 and is 430 wide.
		this(DEFAULT_OFFSET);
	}

	/**
	 * Shifts the frame right by the given offset and shrinks its width by the same amount.
	 */
	public PolyscopeProgramHackFrame(int frameOffset) {
		// The right edge stays at x 794 for any offset. An offset of 609 or more gives zero or
		// negative width.
		super(FRAME_X + frameOffset, FRAME_Y, FRAME_WIDTH - frameOffset, FRAME_HEIGHT);
	}
}
