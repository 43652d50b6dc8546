package com.albevan.gui.swing.sliders;

/**
 * Lets a slider swap the press-and-hold behaviour of its plus or minus button.
 */
public interface SliderButtonControllerInterface {

	public void uninstall();

	/**
	 * Definition of the increment to be done on each callback.
	 * @return Current increment
	 */
	public int getIncrement();

	public boolean isAccelerationRequired();

	/**
	 * Defines if the increment button should be accelerated i.e. if the increment should be done in a bigger increment
	 * than the default increment.
	 * @param accelerationRequired true to use the larger increment
	 */
	public void setAccelerationRequired(boolean accelerationRequired);

    /**
     * The slider sends change events only when this returns true.
     */
    public boolean mustFireStateChanged();

}
