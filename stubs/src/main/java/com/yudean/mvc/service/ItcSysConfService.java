package com.yudean.mvc.service;

import org.springframework.stereotype.Service;

/** 平台替身: the platform's system settings; nothing here calls it. */
@Service
public class ItcSysConfService {
}
