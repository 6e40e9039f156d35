/*
 * Hook that a queue implements to start its next pending request.
 */
package com.bralazo.common.http;

public interface IRequestQueueNext {
    void NextRequest();
}
