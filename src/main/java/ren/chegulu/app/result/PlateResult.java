/*
 * Holds the server's reply to plate requests, adding to BaseResult's status fields a page and row
 * count, one plate, checked, uploaded and deleted counts, and lists of locations, user
 * applications, photos and consumption logs.
 */
package ren.chegulu.app.result;

import java.util.ArrayList;
import java.util.List;

import ren.chegulu.app.entity.ConsumeLog;
import ren.chegulu.app.entity.Plate;
import ren.chegulu.app.entity.PlateLocation;
import ren.chegulu.app.entity.PlatePhoto;
import ren.chegulu.app.entity.UserPlateApply;

public class PlateResult extends BaseResult{

	/**
	 * page and rows are 0 until set.
	 */
	private int page ;
	
	private int rows ;
	
	/**
	 * The lists start empty, so their getters return an empty list, not null, until a setter
	 * replaces them.
	 */
	private List<PlateLocation> plateLocations = new ArrayList<PlateLocation>();
	
	private List<UserPlateApply> userPlateApplys = new ArrayList<UserPlateApply>();
	
	private List<PlatePhoto> platePhotos = new ArrayList<PlatePhoto>();
	
	/**
	 * Unlike the lists, plate stays null until set.
	 */
	private Plate plate;
	
	/**
	 * The three counts are long and read 0 until set.
	 */
	private long checkedCnt;
	
	private long uploadedCnt;
	
	private long deleteCnt;
	
	private List<ConsumeLog> consumeLogs = new ArrayList<ConsumeLog>();

	/**
	 * 消费记录
	 * @return
	 */
	public List<ConsumeLog> getConsumeLogs() {
		return consumeLogs;
	}

	/**
	 * 设置消费记录
	 * @param consumeLogs
	 */
	public void setConsumeLogs(List<ConsumeLog> consumeLogs) {
		this.consumeLogs = consumeLogs;
	}

	/**
	 * 待验证记录数
	 * @return
	 */
	public long getCheckedCnt() {
		return checkedCnt;
	}

	/**
	 * 设置待验证记录数
	 * @param checkedCnt
	 */
	public void setCheckedCnt(long checkedCnt) {
		this.checkedCnt = checkedCnt;
	}

	/**
	 * 已上传记录数
	 * @return
	 */
	public long getUploadedCnt() {
		return uploadedCnt;
	}

	/**
	 * 设置已上传记录数
	 * @param uploadedCnt
	 */
	public void setUploadedCnt(long uploadedCnt) {
		this.uploadedCnt = uploadedCnt;
	}

	/**
	 * 删除的条数
	 * @return
	 */
	public long getDeleteCnt() {
		return deleteCnt;
	}

	/**
	 * 设置删除的条数
	 * @param deleteCnt
	 */
	public void setDeleteCnt(long deleteCnt) {
		this.deleteCnt = deleteCnt;
	}

	/**
	 * 车牌记录
	 * @return
	 */
	public Plate getPlate() {
		return plate;
	}

	/**
	 * 设置车牌信息
	 * @param plate
	 */
	public void setPlate(Plate plate) {
		this.plate = plate;
	}

	/**
	 * 当前页数
	 * @return
	 */
	public int getPage() {
		return page;
	}

	/**
	 * 设置当前页数
	 * @param page
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 行数
	 * @return
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * 设置行数
	 * @param rows
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}

	/**
	 * 车牌信息列表
	 * @return
	 */
	public List<PlateLocation> getPlateLocations() {
		// Returns the held list itself, so a caller that adds to it changes this result.
		return plateLocations;
	}

	/**
	 * 设置车牌信息列表
	 * @param plateLocations
	 */
	public void setPlateLocations(List<PlateLocation> plateLocations) {
		// Stores the given list without copying, null included, so a later getter may return null.
		this.plateLocations = plateLocations;
	}

	/**
	 * 关联用户记录
	 * @return
	 */
	public List<UserPlateApply> getUserPlateApplys() {
		return userPlateApplys;
	}

	/**
	 * 设置关联用户记录
	 * @param userPlateApplys
	 */
	public void setUserPlateApplys(List<UserPlateApply> userPlateApplys) {
		this.userPlateApplys = userPlateApplys;
	}

	/**
	 * 车牌照片
	 * @return
	 */
	public List<PlatePhoto> getPlatePhotos() {
		return platePhotos;
	}

	/**
	 * 设置车牌照片
	 * @param platePhotos
	 */
	public void setPlatePhotos(List<PlatePhoto> platePhotos) {
		// The given list is kept as is; later changes to it show through getPlatePhotos.
		this.platePhotos = platePhotos;
	}
	
	

	
}
