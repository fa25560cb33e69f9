package app.doctor;

import com.lanrivo.sdos.expert.WjxDataBean;

import java.util.List;

/**
 * The questionnaire answers listed for a doctor.
 */
public class WjxDoctorList {
	private List<WjxDataBean> list;

	public List<WjxDataBean> getList() {
		return list;
	}

	public void setList(List<WjxDataBean> list) {
		this.list = list;
	}
}
