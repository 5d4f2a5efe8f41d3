package ixrano.platform6.core.jdbc;

import org.springframework.stereotype.Component;

/**
 * 平台的JDBC访问.中央管控台的数据都经REST服务读写，不直接连接数据库.
 */
@Component
public class JdbcIxrano {
}
