/*
 * Stands in for a robot model: it returns the robot type given at construction and a fixed serial
 * number.
 */
package com.albevan.urcap.api.domain.robot;

import com.ur.urcap.api.domain.robot.RobotModel;

public class RobotModelMock implements RobotModel{

	private final RobotModel.RobotType type;
	public RobotModelMock(RobotModel.RobotType type)
	{
		this.type = type;
	}
	@Override
	public RobotType getRobotType() {
		return type;
	}

	@Override
	public String getSerialNumber() {
		return "serial-00000";
	}

}
