-- Bound values, in order: cus, model, rev-date in seconds, service, issue number
INSERT INTO PUBLICATION_KEY (CUS, MODEL, REV_DATE, SERVICE, ISSUE_NUMBER) VALUES (?, ?, ?, ?, ?);;
