/*
 * Builds a Spring Data R2DBC repository from a connection URL alone, sharing one connection
 * factory between a database client and a dialect-aware data access strategy, which both go to a
 * repository factory.
 */
package org.springframework.data.r2dbc.support

import io.r2dbc.spi.ConnectionFactories
import io.r2dbc.spi.ConnectionFactory
import org.springframework.data.r2dbc.core.DefaultReactiveDataAccessStrategy
import org.springframework.data.r2dbc.core.ReactiveDataAccessStrategy
import org.springframework.data.r2dbc.dialect.DialectResolver
import org.springframework.data.r2dbc.repository.support.R2dbcRepositoryFactory
import org.springframework.r2dbc.core.DatabaseClient

public object R2dbcUtils {

    public fun <T> getRepository(r2dbcUrl: String, cls: Class<T>): T {
        // Each call creates a new connection factory and client, and nothing is cached between
        // calls.
        val connectionFactory: ConnectionFactory = ConnectionFactories.get(r2dbcUrl)
        val databaseClient = DatabaseClient.builder().connectionFactory(connectionFactory).build()
        // The SQL dialect is resolved from the connection factory, so the URL's driver must map to
        // a dialect that DialectResolver recognizes.
        val dataAccessStrategy: ReactiveDataAccessStrategy =
            DefaultReactiveDataAccessStrategy(DialectResolver.getDialect(connectionFactory))
        val repositoryFactory = R2dbcRepositoryFactory(databaseClient, dataAccessStrategy)
        return repositoryFactory.getRepository(cls)
    }
}
