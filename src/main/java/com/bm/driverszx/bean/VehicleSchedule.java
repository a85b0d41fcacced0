/*
 * Models a vehicle schedule reply: a top-level status plus a data object that holds a list of
 * schedule entries. Each entry exposes public fields with plain accessors. All three levels share
 * the same reflective toString, which joins every public field as name=value. Data and Beanlist
 * are inner, non-static classes, so each instance needs an enclosing instance to be created.
 */
package com.bm.driverszx.bean;

import java.lang.reflect.Field;
import java.util.List;

public class VehicleSchedule {
	public Data data;
	/**
	 * The field is public and also reachable through the accessors below; both read and write the
	 * same value.
	 */
	public int status;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Builds "name=value\n," for each public field and then drops only the final comma. For
	 * example, data=null and status=1 give "VehicleSchedule[data=null\n,status=1\n]". Field order
	 * follows getFields, which the platform does not fix. A field that cannot be read is skipped
	 * silently, and with no public fields the brackets are empty.
	 */
	@Override
	public String toString() {
		Field[] fields = getClass().getFields();
		String fieldstr = "";
		for (Field field : getClass().getFields()) {
			try {
				fieldstr += field.getName() + "=" + field.get(this) + "\n,";
			} catch (Exception ignored) {
			}
		}
		return getClass().getSimpleName() + "["
				+ (fields.length == 0 ? "" : fieldstr.substring(0, fieldstr.length() - 1)) + "]";
	}

	/**
	 * Holds the schedule list. The list stays null until something assigns it, and in that case
	 * toString prints list=null.
	 */
	public class Data {
		public List<Beanlist> list;

		@Override
		public String toString() {
			// The list value is concatenated through its own toString, so each element appears in
			// Beanlist's format inside the list brackets.
			Field[] fields = getClass().getFields();
			String fieldstr = "";
			for (Field field : getClass().getFields()) {
				try {
					fieldstr += field.getName() + "=" + field.get(this)
							+ "\n,";
				} catch (Exception ignored) {
				}
			}
			return getClass().getSimpleName()
					+ "["
					+ (fields.length == 0 ? "" : fieldstr.substring(0,
							fieldstr.length() - 1)) + "]";
		}

		/**
		 * One schedule entry. Times and the image URL are kept as the strings they arrive as, and
		 * nothing here parses or checks them.
		 */
		public class Beanlist {
			public int id;
			public String startAddress;
			public String createTime;
			public String startName;
			public int relateId;
			public int vehicleId;
			public String remark;
			public int status;
			public String returnTime;
			public int checkedCount;
			public String departTime;
			public String endName;
			public String checkImgUrl;
			public int passengerCount;
			public int relateType;

			public String getReturnTime() {
				return returnTime;
			}
			
			public void setReturnTime(String returnTime) {
				this.returnTime = returnTime;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getId() {
				return id;
			}

			public void setStartAddress(String startAddress) {
				this.startAddress = startAddress;
			}

			public String getStartAddress() {
				return startAddress;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}

			public String getCreateTime() {
				return createTime;
			}

			public void setStartName(String startName) {
				this.startName = startName;
			}

			public String getStartName() {
				return startName;
			}

			public void setRelateId(int relateId) {
				this.relateId = relateId;
			}

			public int getRelateId() {
				return relateId;
			}

			public void setVehicleId(int vehicleId) {
				this.vehicleId = vehicleId;
			}

			public int getVehicleId() {
				return vehicleId;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public String getRemark() {
				return remark;
			}

			public void setStatus(int status) {
				this.status = status;
			}

			public int getStatus() {
				return status;
			}

			public void setCheckedCount(int checkedCount) {
				this.checkedCount = checkedCount;
			}

			public int getCheckedCount() {
				return checkedCount;
			}

			public void setDepartTime(String departTime) {
				this.departTime = departTime;
			}

			public String getDepartTime() {
				return departTime;
			}

			public void setEndName(String endName) {
				this.endName = endName;
			}

			public String getEndName() {
				return endName;
			}

			public void setCheckImgUrl(String checkImgUrl) {
				this.checkImgUrl = checkImgUrl;
			}

			public String getCheckImgUrl() {
				return checkImgUrl;
			}

			public void setPassengerCount(int passengerCount) {
				this.passengerCount = passengerCount;
			}

			public int getPassengerCount() {
				return passengerCount;
			}

			public void setRelateType(int relateType) {
				this.relateType = relateType;
			}

			public int getRelateType() {
				return relateType;
			}

			/**
			 * Uses the same format as the outer classes. With the fifteen public fields declared
			 * above, the output holds fifteen name=value lines, each ending in a line break.
			 */
			@Override
			public String toString() {
				Field[] fields = getClass().getFields();
				String fieldstr = "";
				for (Field field : getClass().getFields()) {
					try {
						fieldstr += field.getName() + "=" + field.get(this)
								+ "\n,";
					} catch (Exception ignored) {
					}
				}
				return getClass().getSimpleName()
						+ "["
						+ (fields.length == 0 ? "" : fieldstr
								.substring(0, fieldstr.length() - 1)) + "]";
			}
		}
	}
}
