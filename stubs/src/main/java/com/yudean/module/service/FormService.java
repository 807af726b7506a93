package com.yudean.module.service;

import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.mvc.bean.module.Form;
import com.yudean.stub.StubData;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 平台替身: the forms of a module, as stub-data.json lists them. */
@Service
public class FormService {
	@Autowired
	private StubData stubData;

	public List<Form> queryByModuleId(String moduleId, boolean withFields, SecureUser operator) {
		List<Form> forms = new ArrayList<Form>();
		for (String code : stubData.get("modules", moduleId).toJavaList(String.class)) {
			forms.add(new Form(code));
		}
		return forms;
	}
}
