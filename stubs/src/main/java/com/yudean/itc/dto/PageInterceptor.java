package com.yudean.itc.dto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * 平台替身: the platform's paging plugin. A select whose parameter is a Page is wrapped with the
 * page's fuzzy filters, sort and limit; the page's total is set from a count.
 */
@Intercepts(@Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class,
		RowBounds.class, ResultHandler.class }))
public class PageInterceptor implements Interceptor {

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		Object[] args = invocation.getArgs();
		if (!(args[1] instanceof Page)) {
			return invocation.proceed();
		}
		MappedStatement ms = (MappedStatement) args[0];
		Page<?> page = (Page<?>) args[1];
		BoundSql boundSql = ms.getBoundSql(page);
		List<ParameterMapping> mappings = new ArrayList<ParameterMapping>(boundSql.getParameterMappings());
		StringBuilder sql = new StringBuilder("select * from (").append(boundSql.getSql()).append(") t where 1=1");
		int i = 0;
		for (Map.Entry<String, Object> entry : page.getFuzzyParams().entrySet()) {
			sql.append(" and ").append(entry.getKey()).append("::text like '%'||?||'%'");
			boundSql.setAdditionalParameter("_fuzzy" + i, String.valueOf(entry.getValue()));
			mappings.add(new ParameterMapping.Builder(ms.getConfiguration(), "_fuzzy" + i++, String.class).build());
		}
		Executor executor = (Executor) invocation.getTarget();
		BoundSql countSql = copy(ms, boundSql, "select count(*) from (" + sql + ") c", mappings);
		try (PreparedStatement ps = executor.getTransaction().getConnection().prepareStatement(countSql.getSql())) {
			new DefaultParameterHandler(ms, page, countSql).setParameters(ps);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				page.setTotal(rs.getInt(1));
			}
		}
		if (StringUtils.isNotBlank(page.getSortKey())) {
			sql.append(" order by ").append(page.getSortKey()).append(" ").append(StringUtils.defaultString(page.getSortOrder()));
		}
		sql.append(" limit ? offset ?");
		boundSql.setAdditionalParameter("_limit", page.getPageSize());
		boundSql.setAdditionalParameter("_offset", (page.getPageNo() - 1) * page.getPageSize());
		mappings.add(new ParameterMapping.Builder(ms.getConfiguration(), "_limit", Integer.class).build());
		mappings.add(new ParameterMapping.Builder(ms.getConfiguration(), "_offset", Integer.class).build());
		BoundSql pageSql = copy(ms, boundSql, sql.toString(), mappings);
		@SuppressWarnings("rawtypes")
		ResultHandler handler = (ResultHandler) args[3];
		return executor.query(ms, page, RowBounds.DEFAULT, handler,
				executor.createCacheKey(ms, page, RowBounds.DEFAULT, pageSql), pageSql);
	}

	private BoundSql copy(MappedStatement ms, BoundSql source, String sql, List<ParameterMapping> mappings) {
		BoundSql copy = new BoundSql(ms.getConfiguration(), sql, mappings, source.getParameterObject());
		for (ParameterMapping mapping : mappings) {
			String name = mapping.getProperty();
			if (source.hasAdditionalParameter(name)) {
				copy.setAdditionalParameter(name, source.getAdditionalParameter(name));
			}
		}
		return copy;
	}
}
